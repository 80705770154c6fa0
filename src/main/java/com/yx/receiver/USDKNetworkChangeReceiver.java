/*
 * On each connectivity broadcast it checks for a connected network and, if one exists, has
 * TcpManager decide on a worker thread whether to reconnect.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.common.prefs.TaskExecutor;
import com.yx.contacts.NetworkUtils;
import com.yx.network.tcp.TcpManager;

/**
 * When a network comes up, reconnects the TCP link if the SDK has a session.
 */
public class USDKNetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The runnable holds the application context because it runs after onReceive has returned.
        final Context appContext = context.getApplicationContext();
        // A lost network does nothing here; only a broadcast that finds a connected network goes
        // on.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        // checkReconnect runs off the main thread, which delivers the broadcasts.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TcpManager.getInstance().checkReconnect(appContext);
            }
        });
    }
}
