package com.yx.usdk.call.dial.interfaces;

/**
 * The states of one dial as the app sees them.
 */
public interface USDKDialStateCallbackI {

    void onFail(int code, String msg);

    void onSystemCall(int code, String msg);

    void onConnecting(int code, String msg);

    void onRing(int code, String msg);

    void onTalking(int code, String msg);

    void onHangUp(int code, String msg);
}
