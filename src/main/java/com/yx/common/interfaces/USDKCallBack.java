package com.yx.common.interfaces;

/**
 * The outcome of an SDK task.
 */
public interface USDKCallBack {

    void onSuccess(Object result);

    void onFailed(Object error);
}
