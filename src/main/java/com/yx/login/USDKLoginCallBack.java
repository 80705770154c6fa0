package com.yx.login;

public interface USDKLoginCallBack {

    /** The server's JSON reply, or "1" when there was none. */
    void loginResult(String result);
}
