package com.yx.login;

import com.yx.common.interfaces.USDKCallBack;

/**
 * The app's callback for loginUxinSDK; it fires once with the TCP login's outcome.
 */
public interface USDKIAppLoginCallback extends USDKCallBack {
}
