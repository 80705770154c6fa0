/*
 * Static helpers that expose SDK internals to test code: logging, permission requests, token and
 * CRM requests, TCP state and control, stored values and the CS address. It also keeps a repeating
 * test alarm. startTestBrocast arms a one-shot RTC_WAKEUP alarm one ping interval ahead, aimed at
 * USDKTestReceiver, which calls startTestBrocast again, so the chain repeats until
 * closeTestBrocast cancels it.
 */
package com.yx.test;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.PrefsHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkUtils;
import com.yx.contacts.PermissionUtils;
import com.yx.network.tcp.USDKTcpService;
import com.yx.network.tcp.TcpManager;
import com.yx.usdk.call.USDKCallManager;

import java.util.Date;

public class USDKTest {

    /**
     * Used as the request code by both start and close, so the PendingIntent built for cancel
     * matches the armed one.
     */
    public static final int TESTHEARTBEAT_ID = 51001;

    public static void LogInfo(String tag, String msg) {
        Logger.info(tag, msg);
    }

    public static void requestPermission(Activity context, String permission, int requestCode) {
        PermissionUtils.requestPermission(context, permission, requestCode);
    }
    
    public static void updateToken(Context context) {
        TcpManager.getInstance().handleAcExpired(context, 12);
    }

    public static void getToken(Context context, String csaccount, String cspwd, IUSDKHttpCallback call) {
        UsdkHttpClient.getInstance().register(context, csaccount, cspwd, call);
    }

    public static void getCRM(Context context, String did, IUSDKHttpCallback call) {
        UsdkHttpClient.requestCrmInfo(context, did, call);

    }

    public static boolean isConnection() {
        return ((USDKTcpService) USDKCallManager.getUSDKService(1)).isConnecting();
    }

    public static void disTCPconnect() {
        ((USDKTcpService) USDKCallManager.getUSDKService(1)).closeTcpConnect();
    }

    public static void reconnectTcp() {
        ((USDKTcpService) USDKCallManager.getUSDKService(1)).reconnectTcp();
    }

    public static String getCallerPhone(Context context) {
        return UserPrefs.getInstance().getCallerPhone(context);
    }

    public static String getSPToken(Context context) {
        // init runs before every read, and the stored value is cast to String.
        PrefsHelper.init();
        String str = (String) PrefsHelper.getValue(context, "accountid", "accountid", "");
        return str;
    }

    public static int getNetType(Context context) {
        return NetworkUtils.getNetworkType(context);
    }

    public static String getCSConnectAddr() {
        return TcpManager.getInstance().getTcpInfo();
    }

    public static void startTestBrocast(Context context) {
        // With the same request code and target, FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent. set then replaces any alarm already armed with it, so repeated calls
        // never stack alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TESTHEARTBEAT_ID, new Intent(context, USDKTestReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        long now = new Date().getTime();
        // The interval is added in milliseconds, so an interval of 60000 fires the alarm one
        // minute after now.
        long triggerTime = now + TcpManager.getInstance().getPingInterval();
        AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        aManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
    }

    public static void closeTestBrocast(Context context) {
        // Builds a PendingIntent equal to the one from startTestBrocast, which lets cancel remove
        // that alarm and break the re-arm chain.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, TESTHEARTBEAT_ID, new Intent(context, USDKTestReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager aManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        aManager.cancel(pendingIntent);
    }

}
