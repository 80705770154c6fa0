package com.yx.common.prefs;

import android.content.Context;

import com.yx.usdk.call.USDKCallManager;

/**
 * Keeps the application context, and hands it to USDKCallManager and UserPrefs when they have
 * none yet (for example when a call screen is the first thing a restarted process shows).
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private Context appContext;

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (USDKCallManager.getInstance().getContext() == null) {
            USDKCallManager.getInstance().setContext(appContext);
        }
        if (UserPrefs.getInstance().getContext() == null) {
            UserPrefs.getInstance().setContext(appContext);
        }
    }
}
