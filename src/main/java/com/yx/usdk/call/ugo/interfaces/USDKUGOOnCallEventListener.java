/*
 * Receives each call event from the engine as one parameter object.
 */
package com.yx.usdk.call.ugo.interfaces;

import com.yx.usdk.call.ugo.OnCallEventParam;

public interface USDKUGOOnCallEventListener {

    void onCallEventListener(OnCallEventParam param);
}
