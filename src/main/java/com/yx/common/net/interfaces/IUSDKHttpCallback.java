package com.yx.common.net.interfaces;

import com.yx.common.interfaces.USDKCallBack;

/**
 * The result of a UsdkHttpClient request: the response body text on success, a description on
 * failure.
 */
public interface IUSDKHttpCallback extends USDKCallBack {
}
