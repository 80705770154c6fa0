package com.yx.login;

public interface USDKRequestIdentifyCallBack {

    /** The server's JSON reply, or "1" when there was none. */
    void identifyResult(String result);
}
