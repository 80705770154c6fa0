package com.yx.common.prefs;

import android.content.Context;
import android.content.Intent;

import com.yx.contacts.Logger;
import com.yx.service.USDKConnectionService;
import com.yx.usdk.call.USDKCallManager;

/**
 * Starts and restarts the SDK session. A session is USDKConnectionService: it binds the core
 * service, which pushes the stored ssid and uid, connects TCP and logs in.
 */
public class SdkSessionHelper {

    private static final String TAG = USDKCallManager.TAG_USDK;

    /**
     * At registration: resumes a session that was logged in before (credentials and ssid stored).
     */
    public static void initSession(Context context) {
        UserPrefs prefs = UserPrefs.getInstance();
        if (prefs.hasAppCredentials(context) && prefs.hasSsid(context)) {
            startConnectionService(context);
        }
    }

    /**
     * Before each dial: makes sure the SDK holds a context even if registerApp has not run in
     * this process.
     */
    public static void init(Context context) {
        if (context != null) {
            AppConfig.getInstance().init(context);
        }
    }

    /** After loginUxinSDK stored the token. */
    public static void login(Context context) {
        startConnectionService(context);
    }

    /** A dial waits for the connection it starts. */
    public static void startSession(Context context) {
        startConnectionService(context);
    }

    /** The heartbeat found the link down. */
    public static void reconnect(Context context) {
        startConnectionService(context);
    }

    /** The core service went away; starting the session binds it again. */
    public static void reinit(Context context) {
        startConnectionService(context);
    }

    /** The SMS-code login stored a new ssid. */
    public static void onLoginSuccess(Context context) {
        startConnectionService(context);
    }

    private static void startConnectionService(Context context) {
        if (context == null) {
            Logger.warn(TAG, "no context to start the session");
            return;
        }
        Intent intent = new Intent(USDKConnectionService.ACTION_COM_YX_CALLSDK_START_ACTION);
        intent.putExtra(USDKConnectionService.ACTION_COM_YX_CALLSDK_RECONNECT_KEY,
                USDKConnectionService.ACTION_COM_YX_CALLSDK_RECONNECT_ACTION);
        intent.setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (Exception e) {
            Logger.error(TAG, "start session e=" + e.getMessage());
        }
    }
}
