/*
 * Registers a given receiver for the platform's connectivity-change broadcast on the caller's
 * context, and unregisters it.
 */
package com.yx.contacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetworkChangeRegistrar {

    @SuppressWarnings("deprecation")
    public static void register(BroadcastReceiver receiver, Context context) {
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregister(BroadcastReceiver receiver, Context context) {
        // Must get the same context and receiver that register used, or the platform throws
        // IllegalArgumentException.
        context.unregisterReceiver(receiver);
    }
}
