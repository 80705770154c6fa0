/*
 * Reads the active network from ConnectivityManager and reduces it to three codings. Every public
 * method goes through activeNetwork, so a network that is reported but not connected counts as
 * none everywhere. getNetworkType and isWifiConnected are built on getNetMode, so all three agree
 * for the same state.
 */
package com.yx.contacts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state. Net mode: 0 none, 1 Wi-Fi, 2 2G, 3 3G, 4 4G or newer. Network type: -1 none,
 * 0 Wi-Fi, 2/3/4 the mobile generation. Net type: the platform's type of the active network
 * (ConnectivityManager.TYPE_*), -1 none.
 */
public class NetworkUtils {

    /**
     * Only subclasses can call it; every member here is static.
     */
    protected NetworkUtils() {
    }

    public static int getNetMode(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null) {
            return 0;
        }
        // Any connection that is not Wi-Fi falls through to the mobile subtype switch below.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return 3;
            // LTE, newer generations and any unlisted subtype, NETWORK_TYPE_UNKNOWN (0) included,
            // yield 4, so a non-mobile, non-Wi-Fi link also reports 4.
            default:
                return 4;
        }
    }

    public static int getNetworkType(Context context) {
        int netMode = getNetMode(context);
        // Mode 0 becomes -1, mode 1 becomes 0, and 2, 3 and 4 stay as they are; for example an
        // HSPA link gives mode 3 and type 3.
        return netMode == 0 ? -1 : netMode == 1 ? 0 : netMode;
    }

    public static int getNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? -1 : info.getType();
    }

    public static boolean isNetworkAvailable(Context context) {
        return activeNetwork(context) != null;
    }

    public static boolean isWifiConnected(Context context) {
        return getNetMode(context) == 1;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is present but not yet connected is returned as null, the same as no
        // network at all.
        return info != null && info.isConnected() ? info : null;
    }
}
