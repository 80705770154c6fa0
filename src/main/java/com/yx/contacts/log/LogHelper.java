package com.yx.contacts.log;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

/**
 * Logs a soft precondition failure (a null argument or an empty value the call goes on without).
 */
public class LogHelper extends Logger {

    public static void log(String msg) {
        warn(USDKCallManager.TAG_USDK, msg);
    }
}
