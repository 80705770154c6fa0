package com.yx.api.dial;
// TEMPORARY compile shim (not part of the project).
public interface USDKIDialStateCallback {
    void onFail(int type, String msg);
    void onSystemCall(int errorCode, String errorStr);
    void onConnecting(int errorCode, String errorStr);
    void onRing(int errorCode, String errorStr);
    void onTalking(int errorCode, String errorStr);
    void onHangUp(int errorCode, String errorStr);
}
