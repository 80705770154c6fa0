package com.yx.usdk.call.dial.interfaces;

import com.yx.usdk.call.dial.USDKOnDialStateListenerParam;

/**
 * The call screens' view of call events, one method per event type.
 */
public interface USDKOnDialStateListener {

    void onConnectingListener(USDKOnDialStateListenerParam param);

    void onRingListener(USDKOnDialStateListenerParam param);

    void onTalkingListener(USDKOnDialStateListenerParam param);

    void onHangUpListener(USDKOnDialStateListenerParam param);

    void onStateListener(USDKOnDialStateListenerParam param);
}
