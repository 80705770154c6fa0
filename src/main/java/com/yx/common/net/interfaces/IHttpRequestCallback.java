package com.yx.common.net.interfaces;

import com.yx.common.interfaces.USDKCallBack;

/**
 * The transport's result: the response body text on success, a description on failure.
 */
public interface IHttpRequestCallback extends USDKCallBack {
}
