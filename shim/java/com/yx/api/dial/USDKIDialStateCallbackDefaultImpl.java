package com.yx.api.dial;
// TEMPORARY compile shim (not part of the project).
public class USDKIDialStateCallbackDefaultImpl implements USDKIDialStateCallback {
    public void onFail(int type, String msg) { }
    public void onSystemCall(int errorCode, String errorStr) { }
    public void onConnecting(int errorCode, String errorStr) { }
    public void onRing(int errorCode, String errorStr) { }
    public void onTalking(int errorCode, String errorStr) { }
    public void onHangUp(int errorCode, String errorStr) { }
}
