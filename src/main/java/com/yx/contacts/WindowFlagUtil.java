package com.yx.contacts;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window flags of the call screens: they keep the screen on, and hide the status bar when full
 * screen is asked for.
 */
public class WindowFlagUtil {

    public static void setWindowFlags(Activity activity, boolean fullScreen) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
