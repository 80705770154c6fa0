/*
 * Keeps the SDK's TCP link alive as a started service that cannot be bound. On creation it
 * registers three listeners: a broadcast receiver for the TCP message, login-success and
 * connected-to-dial actions, a network-change receiver, and a screen listener whose screen-on
 * callback asks TcpManager to check the connection. Every start request reads ssid and uid from
 * UserPrefs, asks the USDKTcpService to auto-connect and arms the heartbeat alarm. onDestroy
 * undoes the registrations and discards the TCP service.
 */
package com.yx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.yx.common.prefs.TaskExecutor;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkChangeRegistrar;
import com.yx.network.tcp.USDKTcpService;
import com.yx.network.tcp.TcpManager;
import com.yx.receiver.USDKConnectionServiceReceiver;
import com.yx.receiver.USDKNetworkChangeReceiver;
import com.yx.receiver.USDKScreenListener;
import com.yx.usdk.call.USDKCallManager;

import java.util.Timer;
import java.util.TimerTask;

public class USDKConnectionService extends Service {

    public final static String TAG = USDKCallManager.TAG_USDK;
    public final static String ACTION_COM_YX_CALLSDK_START_ACTION = "action.com.yx.callsdk.connectservice";
    /**
     * This action and the login-success action below are added to the receiver's filter in init.
     */
    public final static String ACTION_COM_YX_CALLSDK_TCP_NEW_MESSAGE = "action.com.yx.callsdk.tcp.new.message";
    public final static String ACTION_COM_YX_CALLSDK_TCP_LOGIN_SUCCESS = "action.com.yx.callsdk.tcp.login.success";
    public static final String ACTION_COM_YX_CALLSDK_RECONNECT_KEY = "RECONNECT_ACTION_KEY";
    public static final String ACTION_COM_YX_CALLSDK_RECONNECT_ACTION = "action.com.yx.connection.rerequest";

    public static final String ACTION_OUT_CALL_TYPE_KEY = "action.com.yx.callsdk.outcall.type.key";

    public static final int SERVICE_OUT_CALL_METHOD_BY_OTT = 1;
    public static final int SERVICE_OUT_CALL_METHOD_BY_DIRECT = 2;

    /**
     * These three fields stay null until init creates and registers them, and onDestroy sets them
     * back to null after unregistering.
     */
    private USDKConnectionServiceReceiver mUSDKConnectionServiceReceiver = null;
    private USDKScreenListener screenListener;
    private USDKNetworkChangeReceiver netChangeReceiver;
    /**
     * Created only together with the screen listener, for a single delayed task.
     */
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients get no binder, so the service runs only through start
        // requests.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "USDKConnection onCreate");
        init(this);
    }

    private void init(Context context) {
        Logger.info(TAG, "USDKConnection init");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_COM_YX_CALLSDK_TCP_NEW_MESSAGE);
        filter.addAction(ACTION_COM_YX_CALLSDK_TCP_LOGIN_SUCCESS);
        filter.addAction(USDKConnectionServiceReceiver.ACTION_TCP_CONNECTED_TO_DIAL);

        // Each registration sits behind a null check, so one instance registers each receiver at
        // most once.
        if (mUSDKConnectionServiceReceiver == null) {
            mUSDKConnectionServiceReceiver = new USDKConnectionServiceReceiver();
            registerReceiver(mUSDKConnectionServiceReceiver, filter);
        }
        if (netChangeReceiver == null) {
            netChangeReceiver = new USDKNetworkChangeReceiver();
            NetworkChangeRegistrar.register(netChangeReceiver, this);
        }
        if (screenListener == null) {
            screenListener = new USDKScreenListener(this);
            screenListener.begin(new USDKScreenStateListenerImpl());
            //两分钟后再次注册屏幕监听
            timer = new Timer();

            // The delay is 2 * 60 * 1000 = 120000 ms. The task calls begin again with a fresh
            // callback and skips that if onDestroy has already nulled the listener. It then
            // cancels the timer so its background thread ends after this single run.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.info(TAG, "注册开屏 ");
                    if (screenListener != null) {
                        screenListener.begin(new USDKScreenStateListenerImpl());
                    }
                    timer.cancel();
                }
            }, 2 * 60 * 1000);
        }
    }

    class USDKScreenStateListenerImpl implements USDKScreenListener.USDKScreenStateListener {
        @Override
        public void onScreenOn(final Context context) {
            // checkReconnect runs on TaskExecutor rather than the caller's thread. Any exception
            // is logged and swallowed there, so it never reaches the executor.
            TaskExecutor.execute(new Runnable() {

                @Override
                public void run() {
                    Logger.info(TAG, "开屏");
                    try {
                        TcpManager.getInstance().checkReconnect(context);
                    } catch (Exception e) {
                        Logger.info(TAG, "开屏异常 e=" + e.getLocalizedMessage());
                    }
                }
            });

        }

        @Override
        public void onScreenOff() {
            Logger.info(TAG, "关屏");

        }

        @Override
        public void onUserPresent() {
            Logger.info(TAG, "解锁");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger.info(USDKCallManager.TAG_USDK, "USDKConnection -- onStartCommand -- ");

        // Every start request reruns the auto-connect and re-arms the heartbeat alarm, not only
        // the first.
        autoConnectTcpService();

        //开启心跳定时
        TcpManager.getInstance().startHeartBeatAlarm(this);

        // START_STICKY_COMPATIBILITY lets the system recreate the service after killing it,
        // without a guarantee that onStartCommand is called again.
        return START_STICKY_COMPATIBILITY;
    }


    @Override
    public void onDestroy() {
        // Cancelled first so that a pending two-minute task never runs during or after teardown.
        if (timer != null) {
            timer.cancel();
        }
        // All teardown steps share one try block. An exception from any step skips the steps after
        // it and is logged, and super.onDestroy still runs.
        try {
            Logger.warn(TAG, "服务将死亡 ");
            unregisterReceiver(mUSDKConnectionServiceReceiver);
            mUSDKConnectionServiceReceiver = null;
            NetworkChangeRegistrar.unregister(netChangeReceiver, this);
            netChangeReceiver = null;
            screenListener.unregisterListener();
            screenListener = null;
            ((USDKTcpService) USDKCallManager.getUSDKService(1)).discardTcpService();
        } catch (Exception e) {
            Logger.warn(TAG, "服务将死亡 出现异常e=" + e.getMessage());
        }
        super.onDestroy();
    }


    /**
     * Reads the stored ssid and uid and passes them, with this service as context and a null final
     * argument, to the USDKTcpService returned by getUSDKService(1).
     */
    private void autoConnectTcpService() {
        String ssid = UserPrefs.getInstance().getSsid(USDKConnectionService.this);
        String uid = UserPrefs.getInstance().getUid(USDKConnectionService.this);

        ((USDKTcpService) USDKCallManager.getUSDKService(1)).autoConnectTcpService(USDKConnectionService.this, ssid, uid, null);
    }
}
