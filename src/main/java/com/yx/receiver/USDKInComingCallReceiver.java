package com.yx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.USDKDialManager;
import com.yx.usdk.call.ugo.USDKUGOServiceImpl;

/**
 * Registered by the call screens: when the user takes a phone (GSM) call, the VoIP call is hung
 * up.
 */
public class USDKInComingCallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Logger.info(USDKCallManager.TAG_USDK, "phone state=" + state);
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)
                && USDKDialManager.getInstance().getUGoGetState() != USDKDialManager.eUGo_STATE_WAIT) {
            USDKUGOServiceImpl.getInstance().handleUiEvent(USDKUGOServiceImpl.UI_EVENT_HANGUP);
        }
    }
}
