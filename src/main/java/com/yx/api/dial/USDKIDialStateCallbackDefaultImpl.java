/*
 * Fallback dial callback that dialPhoneByUxinSDK installs when the caller passes none. Each
 * call-state event is only written to the info log with its code and text, so nothing else reacts
 * to it.
 */
package com.yx.api.dial;

import android.util.Log;

public class USDKIDialStateCallbackDefaultImpl implements USDKIDialStateCallback {

    /**
     * Public and non-final; holds the simple class name used as the log tag.
     */
    public String TAG = USDKIDialStateCallbackDefaultImpl.class.getSimpleName();

    @Override
    public void onFail(int type, String msg) {
        Log.i(TAG, "code = " + type + " msg=" + msg);
    }

    @Override
    public void onSystemCall(int errorCode, String errorStr) {
        Log.i(TAG, "onSystemCall code=" + errorCode + "data=" + errorStr);
    }

    @Override
    public void onConnecting(int errorCode, String errorStr) {
        Log.i(TAG, "onConnecting code=" + errorCode + "data=" + errorStr);
    }

    @Override
    public void onRing(int errorCode, String errorStr) {
        Log.i(TAG, "onRing code=" + errorCode + "data=" + errorStr);
    }

    @Override
    public void onTalking(int errorCode, String errorStr) {
        Log.i(TAG, "onTalking code=" + errorCode + "data=" + errorStr);
    }

    @Override
    public void onHangUp(int errorCode, String errorStr) {
        Log.i(TAG, "onHangUp code=" + errorCode + "data=" + errorStr);
    }
}
