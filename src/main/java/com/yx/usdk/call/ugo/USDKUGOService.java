/*
 * Declares how a caller registers the listener for call events; the implementation shown keeps
 * only the last listener registered.
 */
package com.yx.usdk.call.ugo;

import com.yx.usdk.call.ugo.interfaces.USDKUGOOnCallEventListener;

public interface USDKUGOService {

    void registerOnCallEventListener(USDKUGOOnCallEventListener listener);
}
