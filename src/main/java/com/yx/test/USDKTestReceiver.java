/*
 * Counts each test alarm delivery in the static COUNT, logs the count and re-arms the alarm
 * through USDKTest.startTestBrocast, keeping the chain going.
 */
package com.yx.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yx.contacts.Logger;

public class USDKTestReceiver extends BroadcastReceiver {

    public static long COUNT = 0L;
    @Override
    public void onReceive(Context context, Intent intent) {
        COUNT ++;
        Logger.info("TAG_TEST", "USDKTestReceiver COUNT=" + COUNT);
        USDKTest.startTestBrocast(context);

    }
}
