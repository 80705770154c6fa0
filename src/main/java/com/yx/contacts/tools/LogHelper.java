package com.yx.contacts.tools;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

/**
 * Logs a soft precondition failure of an HTTP request.
 */
public class LogHelper extends Logger {

    public static void print(String msg) {
        warn(USDKCallManager.TAG_USDK, msg);
    }
}
