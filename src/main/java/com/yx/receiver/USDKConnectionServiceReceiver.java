package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yx.common.prefs.TaskExecutor;
import com.yx.contacts.Logger;
import com.yx.network.tcp.USDKTcpService;
import com.yx.service.USDKConnectionService;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.USDKDialApi;

/**
 * Registered by USDKConnectionService: on a new-message broadcast the TCP service drains the core
 * service's queue and handles each packet; when the TCP login that a dial waited for succeeds, the
 * dial is placed.
 */
public class USDKConnectionServiceReceiver extends BroadcastReceiver {

    /** Sent by usdk.login.LoginManager after a TCP login while a dial is pending. */
    public static final String ACTION_TCP_CONNECTED_TO_DIAL = "com.yx.dial.tcp.connected.to.dial";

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
        } else if (ACTION_TCP_CONNECTED_TO_DIAL.equals(action)) {
            Bundle dial = intent.getBundleExtra("USDK_DIAL_RECEIVER_BUNDLE_KEY");
            if (dial != null) {
                // redials with the param and callback the dial saved
                USDKDialApi.getInstance().outCall(context, dial.getInt("USDK_DIAL_RECEIVER_BUNDLE_CALLTYPE_KEY"),
                        dial.getString("USDK_DIAL_RECEIVER_BUNDLE_CALLERNO_KEY"), dial.getString("USDK_DIAL_RECEIVER_BUNDLE_CALLEDNO_KEY"),
                        dial.getString("USDK_DIAL_RECEIVER_BUNDLE_CALLERUID_KEY"), "");
            }
        }
    }
}
