/*
 * Receives a call-business event as a code plus an attached object.
 */
package com.yx.activity;

public interface USDKIUIRefresh {

    void handleCallBussiness(int code, Object ob);
}
