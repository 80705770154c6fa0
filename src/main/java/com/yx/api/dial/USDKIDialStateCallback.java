/*
 * Public-facing name for the dial state callback, adding no methods.
 */
package com.yx.api.dial;

import com.yx.usdk.call.dial.interfaces.USDKDialStateCallbackI;

public interface USDKIDialStateCallback extends USDKDialStateCallbackI{
}
