package com.yx.contacts;

import android.content.Context;

import com.yx.common.prefs.AppConfig;

/**
 * Lets a screen that may open first in a new process give the SDK its context.
 */
public class AppInitializer {

    public static void init(Context context) {
        AppConfig.getInstance().init(context);
    }
}
