/*
 * Lets callers attach or detach the listener that receives call state events.
 */
package com.yx.usdk.call.dial;

import com.yx.usdk.call.dial.interfaces.USDKOnDialStateListener;

public interface USDKDialService {
    /**
     * 注册通话状态回调
     *
     * @param l
     */
    void registerOnCallStateListener(USDKOnDialStateListener l);

    /**
     * 注销通话状态回调
     */
    void unregisterOnCallStateListener();


}
