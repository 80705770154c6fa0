/*
 * Holds the process-wide build type (dev, test, pre or release) and applies it to the HTTP
 * client's saved host and to logging. onAppLaunch reads a launch counter from the "USDKBuild"
 * prefs file and applies the current build type only when that counter is zero or below. It then
 * initialises logging and increments the counter, so later launches reuse whatever host
 * UsdkHttpClient already has saved.
 */
package com.yx.common;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.prefs.PrefsHelper;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

public class SdkBuild {
    public static final int BUILD_DEV = 0;
    public static final int BUILD_TEST = 1;
    public static final int BUILD_PRE = 2;
    public static final int BUILD_RELEASE = 3;

    private static String PREF_FILE = "USDKBuild";
    private static String REGISTER_COUNT_KEY = "SP_KEY_REGISTERCOUNT";
    /**
     * Defaults to BUILD_RELEASE, so a first launch with no earlier setBuild call keeps or sets the
     * default host and turns logging off.
     */
    private static int buildType = BUILD_RELEASE;

    // 业务日志前缀
    private static final String LOG_TAG_PREFIX = "BIZ_BUILD ";


    public static void onAppLaunch(Context context) {
        int registerCount = (Integer) PrefsHelper.get(context,
                PREF_FILE,
                REGISTER_COUNT_KEY,
                0);

        if (registerCount <= 0) {
            setBuild(context, getBuild());
        }

        Logger.info(USDKCallManager.TAG_USDK, "BIZ_BUILD registerCount=" + registerCount);

        USDKCallManager.show(context);
        Logger.init(context);

        // The counter is written only after the calls above, so an exception in them leaves it
        // unchanged and the next launch applies the build type again.
        registerCount++;
        PrefsHelper.put(context, PREF_FILE, REGISTER_COUNT_KEY, registerCount);
    }

    public static void setBuild(Context context, int build) {
        if (build < SdkBuild.BUILD_DEV || build > SdkBuild.BUILD_RELEASE) {
            throw new IllegalArgumentException("build is error =" + build);
        }

        buildType = build;

        configureServer(context, build);
        configureLogging(context, build);
    }

    /**
     * Stores the type only; unlike the Context overload it changes neither the saved host nor
     * logging.
     */
    public static void setBuild(int build) {
        if (build < SdkBuild.BUILD_DEV || build > SdkBuild.BUILD_RELEASE) {
            throw new IllegalArgumentException("build is error =" + build);
        }

        buildType = build;
    }

    public static int getBuild() {
        return buildType;
    }

    public static void configureLogging(Context context, int build) {
        if (build == BUILD_RELEASE) {
            Logger.setEnabled(false);
        } else {
            Logger.setEnabled(true);
        }
    }

    public static void configureServer(Context context, int build) {
        // The setting velvedex.usdk.host (a base URL ending in "/") replaces the build's host.
        String hostSetting = System.getProperty("velvedex.usdk.host");
        if (!TextUtils.isEmpty(hostSetting)) {
            UsdkHttpClient.saveHost(context, hostSetting);
        } else if (build == BUILD_DEV) {
            UsdkHttpClient.saveHost(context, "http://203.0.113.10:8384/");
        } else if (build == BUILD_TEST) {
            UsdkHttpClient.saveHost(context, "http://203.0.113.20:8384/");
        } else {
            // Pre and release builds share this branch. They keep any host already saved and write
            // the default only when none is stored, so an earlier saved host wins over the
            // built-in one.
            String host = UsdkHttpClient.loadHost(context);
            if (TextUtils.isEmpty(host)) {
                UsdkHttpClient.saveHost(context, "http://sdk.callsdk.example/");
            }
        }
    }

}
