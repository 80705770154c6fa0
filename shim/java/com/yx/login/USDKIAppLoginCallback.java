package com.yx.login;
// TEMPORARY compile shim (not part of the project).
public interface USDKIAppLoginCallback {
    void onSuccess(Object o);
    void onFailed(Object o);
}
