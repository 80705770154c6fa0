package com.yx.api.dial;

import com.yx.usdk.call.dial.USDKDialParamI;

/**
 * 拨打电话之前的参数
 * 直接使用即可
 */

public class USDKIDialParam extends USDKDialParamI {

}
