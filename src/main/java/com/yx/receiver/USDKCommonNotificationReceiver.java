/*
 * Turns the notification's hang-up broadcast into a hang-up UI event on the call service; any
 * other action is ignored.
 */
package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.usdk.call.ugo.USDKUGOServiceImpl;

/**
 * Actions of the call notification.
 */
public class USDKCommonNotificationReceiver extends BroadcastReceiver {

    public static final String HANGUP_CALL = "action.com.yx.callsdk.notification.hangup";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant's side keeps a null action from throwing.
        if (HANGUP_CALL.equals(intent.getAction())) {
            USDKUGOServiceImpl.getInstance().handleUiEvent(USDKUGOServiceImpl.UI_EVENT_HANGUP);
        }
    }
}
