package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.common.prefs.TaskExecutor;
import com.yx.contacts.Logger;
import com.yx.network.tcp.USDKTcpService;
import com.yx.service.USDKConnectionService;
import com.yx.usdk.call.USDKCallManager;

/**
 * Registered by USDKConnectionService: on a new-message broadcast the TCP service drains the core
 * service's queue and handles each packet.
 */
public class USDKConnectionServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.info(USDKCallManager.TAG_USDK, "USDKConnectionServiceReceiver action=" + action);
        if (USDKConnectionService.ACTION_COM_YX_CALLSDK_TCP_NEW_MESSAGE.equals(action)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    ((USDKTcpService) USDKCallManager.getUSDKService(USDKCallManager.USDKTCPSERVICE)).receiverMessage(true);
                }
            });
        }
    }
}
