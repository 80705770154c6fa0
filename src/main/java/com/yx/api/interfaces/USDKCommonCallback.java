package com.yx.api.interfaces;

import com.yx.common.interfaces.USDKAppCallback;

/**
 * The public name of USDKAppCallback, set with USDKCommonManager.setUsdkAppCallback.
 */
public interface USDKCommonCallback extends USDKAppCallback {
}
