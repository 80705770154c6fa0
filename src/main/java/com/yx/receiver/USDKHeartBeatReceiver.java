package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.common.prefs.TaskExecutor;
import com.yx.network.tcp.TcpManager;

/**
 * The heartbeat alarm: sends a heartbeat (or asks for a reconnect) off the main thread, and sets
 * the next alarm, since each alarm fires once.
 */
public class USDKHeartBeatReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final Context appContext = context.getApplicationContext();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                TcpManager.getInstance().sendHeartBeatIfNeeded(appContext);
            }
        });
        TcpManager.getInstance().startHeartBeatAlarm(appContext);
    }
}
