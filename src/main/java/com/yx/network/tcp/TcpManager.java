/*
 * Keeps one long-lived TCP connection per process to a list of "host:port" servers, and tracks
 * heartbeat health for it. connect walks imServerAddresses in order through connectAddress and
 * connectWithSocket, which drop the previous TcpConnection, open a new one, attach
 * connectionExceptionListener and send a verify packet. Heartbeats are paced by
 * startHeartBeatAlarm, which schedules a wakeup broadcast, and by sendHeartBeatIfNeeded, which
 * either sends a heartbeat or hands off to SdkSessionHelper to reconnect. The connecting and
 * reconnecting flags keep overlapping connect attempts from running. Read timeouts shorten
 * pingInterval step by step, which also shortens the next alarm and the next socket timeout.
 */
package com.yx.network.tcp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.gl.softphone.UGoManager;
import com.yx.common.interfaces.USDKAppCallback;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.prefs.SdkSessionHelper;
import com.yx.common.prefs.TaskExecutor;
import com.yx.common.prefs.UserPrefs;
import com.yx.login.LoginManager;
import com.yx.network.http.USDKCsAddressUtil;
import com.yx.network.interfaces.USDKOnTcpConnectionException;
import com.yx.receiver.USDKHeartBeatReceiver;
import com.yx.usdk.call.USDKCallManager;
import com.yx.util.FULogFactory;
import com.yx.contacts.NetworkUtils;
import com.yx.contacts.TimeFormatter;

import java.util.ArrayList;

/**
 * Tcp长连接的管理类
 */
public class TcpManager {
    /**
     * Elapsed-realtime time of the next heartbeat alarm, set each time startHeartBeatAlarm
     * schedules one.
     */
    public static long nextAlarmTime;
    public final static String TAG = USDKCallManager.TAG_USDK;

    /**
     * Incremented once per startHeartBeatAlarm call; in this class it is only written to the log.
     */
    public static long PING_COUNT = 0;
    public static long lastConnectTime = 0;
    /**
     * Both timestamps are reset to 0 by disconnect, so getPingDelay returns 0 right after a
     * disconnect.
     */
    public static long lastRecvTime = 0;
    public static long lastSendTime = 0;

    /**
     * Entries must be "host:port"; connect tries them in list order, and an empty list makes
     * checkReconnect and reconnectAsync fetch addresses through connectBestCs instead.
     */
    public static final ArrayList<String> imServerAddresses = new ArrayList<String>();
    /**
     * Static, so it flips to false once per process: only the first successful notifyConnected
     * reports state 1, every later one reports 2.
     */
    private static boolean firstConnect = true;
    private TcpConnection tcpSocket = null;
    /**
     * Heartbeat period in ms (180000 = 3 minutes); connectWithSocket also derives the socket
     * timeout from it.
     */
    private long pingInterval = 180000L;
    /**
     * Step subtracted from pingInterval on each read timeout.
     */
    private long ping2PingIntervel = 30000L;
    /**
     * Floor for shortening: from the default, two steps give 180000 → 150000 → 120000, and a third
     * call returns false without changing it.
     */
    private long minPingInterval = 120000L;

    /**
     * Set while connect is looping over addresses; a second connect during that time returns false
     * at once.
     */
    private boolean connecting = false;

    /**
     * Set while reconnectAsync is working, including while a connectBestCs callback is still
     * pending.
     */
    private boolean reconnecting = false;

    /**
     * 连续未收到心跳回应的次数
     */
    private int noHeartbeatCount = 0;

    private TcpManager() {

    }

    /**
     * The holder class is initialised on the first getInstance call, and JVM class initialisation
     * guarantees a single instance across threads.
     */
    private static class SingletonHolder {
        private final static TcpManager INSTANCE = new TcpManager();
    }

    public static TcpManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private boolean reducePingIntervalByStep() {
        return reducePingInterval(ping2PingIntervel);
    }

    /**
     * 缩短心跳间隔，已到最小值时不再缩短
     *
     * @return 是否缩短了间隔
     */
    private boolean reducePingInterval(long intervel) {
        // The floor is checked before subtracting, so a value at or below minPingInterval is left
        // unchanged.
        if (pingInterval <= minPingInterval) {
            return false;
        } else {
            pingInterval = pingInterval - intervel;
        }
        return true;
    }

    /**
     * 依次尝试连接已知的服务器地址，直到连上一个为止
     */
    public boolean connect(Context context) {
        boolean isConnecting;
        // Test-and-set under the instance lock, which the synchronized accessors also use, so
        // exactly one caller proceeds and the rest return false without waiting.
        synchronized (this) {
            isConnecting = isConnecting();
            if (!isConnecting) {
                setConnecting(true);
            }
        }
        FULogFactory.info(TAG, "isConnecting=" + isConnecting);
        if (isConnecting) {
            return false;
        }
        boolean isConnected = false;
        try {
            FULogFactory.info(TAG, "start to connect tcp");
            int netType = NetworkUtils.getNetworkType(context);
            // A network type of -1 is treated as no network; every early return clears the
            // connecting flag so later calls are not locked out.
            if (netType == -1) {
                FULogFactory.info(TAG, "can't not connect tcp  NO_NETWORK netType=" + netType);
                setConnecting(false);
                return false;
            }

            if (imServerAddresses == null) {
                FULogFactory.info(TAG, "can't not connect tcp  imServerAddress=" + imServerAddresses);
                setConnecting(false);
                return false;
            } else if (imServerAddresses.size() < 1) {
                FULogFactory.info(TAG, "can't not connect tcp  imServerAddress.size()=" + imServerAddresses.size());
                setConnecting(false);
                return false;
            } else {
                int size = imServerAddresses.size();
                isConnected = false;
                // Stops at the first address that connects; each attempt first tears down the
                // previous socket, so only the last try's connection survives.
                for (int i = 0; i < size; i++) {
                    if (isConnected) {
                        break;
                    }
                    isConnected = connectAddress(context, imServerAddresses.get(i));
                    FULogFactory.info(TAG, "isConnected=" + isConnected);
                }
            }
        } catch (Exception e) {
            FULogFactory.info(TAG, "can't not connect tcp  Exception=" + e.getMessage());
        }
        setConnecting(false);
        return isConnected;
    }

    /**
     * 连接 "host:port" 格式的地址
     */
    private boolean connectAddress(final Context context, String ipAddress) {
        String[] values = null;
        boolean isConnected = false;
        String host = null;
        int port = 0;
        try {
            // An address without ':' throws ArrayIndexOutOfBoundsException, which is not caught
            // here but in connect, ending the remaining attempts.
            values = ipAddress.split(":");
            host = values[0];
            port = Integer.parseInt(values[1]);
        } catch (NumberFormatException e) {
            FULogFactory.error(TAG, "tcpConnection 异常  e = " + e.getLocalizedMessage());
            return isConnected;
        }
        // Closes the old socket and resets the heartbeat count and timestamps before the field is
        // replaced.
        disconnectTcp(context);
        tcpSocket = new TcpConnection();
        isConnected = connectWithSocket(context, tcpSocket, host, port);
        return isConnected;
    }

    private boolean connectWithSocket(final Context context, TcpConnection tcpSocket, String host, int port) {
        int ret = -1;
        // Socket timeout is 1.5 × pingInterval: 270000 ms by default, 225000 ms after one
        // shortening to 150000.
        int timeout = (int) (pingInterval * 1.5);
        try {
            boolean isConnected = tcpSocket.connect(context, host, port, timeout);
            if (isConnected) {
                // The listener is attached only after a successful connect, so failed attempts
                // produce no connection events.
                tcpSocket.setConnectionListener(connectionExceptionListener);
                resetNoHeartbeatCount();
                FULogFactory.info(TAG, "tcp connect is Successful");
                // The verify packet (type 1) goes out immediately after connecting; its result is
                // not checked.
                sendVerifyPacket();
                ret = 1;
            } else {
                FULogFactory.info(TAG, "tcp connect is failed");
            }
        } catch (Exception e) {
            FULogFactory.info(TAG, "tcp connect is Exception =" + e.getMessage());
        }
        return ret > 0;
    }

    /**
     * 通知组件长连接已连上：第一次连上为状态1，之后重新连上为状态2
     */
    public void notifyConnected(Context context) {
        try {
            // Component state 1 means first connection, 2 means reconnected.
            if (firstConnect) {
                FULogFactory.info(TAG, "告诉组件第一次连上");
                UGoManager.getInstance().pub_UGoTcpUpdateState(1);
                firstConnect = false;
            } else {
                FULogFactory.info(TAG, "已经重新连接上了");
                UGoManager.getInstance().pub_UGoTcpUpdateState(2);
            }
        } catch (Exception e) {
            FULogFactory.error(TAG, "e=" + e.getMessage());
        }
    }

    /**
     * 广播长连接已断开
     */
    public void notifyDisconnected(Context context) {
        FULogFactory.info(TAG, "处理TCP断开逻辑 context=" + context);
        if (context != null) {
            try {
                // Broadcasts connect state 0 to receivers of this action; nothing is sent when
                // context is null.
                Intent intent = new Intent("updataUgoConnectState");
                intent.putExtra("updataUgoConnectStateKey", 0);
                context.sendBroadcast(intent);
            } catch (Exception e) {
                FULogFactory.error(TAG, "e=" + e.getMessage());
            }
        }
    }

    public boolean isNetworkUsable(Context context) {
        // Usable only when both a token and the initialised flag are stored.
        boolean hasSSId = UserPrefs.getInstance().hasToken(context);
        boolean hasInit = UserPrefs.getInstance().hasInit(context);
        if (hasSSId && hasInit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 在后台线程中重连TCP，没有服务器地址时先获取地址
     */
    public void reconnectAsync(final Context context) {
        TaskExecutor.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Drops the request while another reconnect is in flight; the flag is cleared
                // after a synchronous connect or in either connectBestCs callback.
                boolean isReconnecting = isReconnecting();
                FULogFactory.info(TAG, "重连TCP isReconnecting=" + isReconnecting);
                FULogFactory.info(TAG, "重连TCP Thread.currentThread().getName() =" + Thread.currentThread().getName());
                if (!isReconnecting) {
                    setReconnecting(true);
                    disconnectTcp(context);
                    // With known addresses the connect runs synchronously on this background
                    // thread; otherwise addresses are fetched first.
                    if (hasCsAddress()) {
                        connect(context);
                        setReconnecting(false);
                    } else {
                        USDKCsAddressUtil.connectBestCs(context, new USDKCallBack() {
                            @Override
                            public void onSuccess(Object obj) {
                                FULogFactory.info(TAG, "TcpReconnection onSuccess");
                                setReconnecting(false);
                            }

                            @Override
                            public void onFailed(Object obj) {
                                FULogFactory.info(TAG, "TcpReconnection onFailed");
                                setReconnecting(false);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * The context is not used; it only forwards to disconnect.
     */
    public void disconnectTcp(Context context) {
        disconnect();
    }

    public void disconnect() {
        lastRecvTime = 0;
        lastSendTime = 0;
        if (tcpSocket != null) {
            try {
                // Close and listener removal share one try, so a failing close skips
                // clearListener; the reference is nulled either way.
                tcpSocket.close();
                tcpSocket.clearListener();
            } catch (Exception e) {
                FULogFactory.error(USDKCallManager.TAG_USDK, "disconnectedTCP Exception e=" + e.getLocalizedMessage());
            }
        }
        tcpSocket = null;
        resetNoHeartbeatCount();
    }

    /**
     * 连接存活且没有漏掉心跳时才算已连接；漏掉心跳时会断开连接
     */
    public boolean isTcpConnected() {
        boolean isConnected = false;
        // With no socket the result is false without further checks.
        if (tcpSocket != null) {
            try {
                isConnected = tcpSocket.isConnectionAlive();
            } catch (Exception e) {
                FULogFactory.info(USDKCallManager.TAG_USDK, "长连接是否连接 e=" + e.getLocalizedMessage());
                isConnected = false;
            }
            if (!isConnected) {
                return isConnected;
            }
            // A live socket that missed a heartbeat reply is torn down, and because disconnect
            // nulls the socket, later calls return false until a reconnect.
            boolean isNoHeartRespon = hasMissedHeartbeat();
            FULogFactory.info(USDKCallManager.TAG_USDK, "长连接是否连接 isConnection=" + isConnected + " isNoHeartRespon = " + isNoHeartRespon);
            if (isNoHeartRespon) {
                disconnect();
                return false;
            }
        }
        return isConnected;
    }

    /**
     * @return -1:没有连接
     */
    public int sendVerifyPacket() {
        USDKYxMessage message = new USDKYxMessage();
        // Packet type 1 is the verify packet and type 2 the heartbeat; a return of 1 only means a
        // socket existed, not that the send succeeded.
        message.packType = 1;
        int ret = -1;
        if (tcpSocket != null) {
            FULogFactory.info(TAG, "sendVerPack");
            tcpSocket.send(message);
            ret = 1;
        }
        return ret;
    }

    /**
     * @return -1:没有连接
     */
    public int sendHeartBeat() {
        FULogFactory.info(USDKCallManager.TAG_USDK, "send--heart--beat----");
        USDKYxMessage message = new USDKYxMessage();
        message.packType = 2;
        int ret = -1;
        if (tcpSocket != null) {
            tcpSocket.send(message);
            ret = 1;
        }
        return ret;
    }

    /**
     * Returns 1 after handing the message to the socket, -1 when there is no socket or send
     * throws.
     */
    public int sendPacket(USDKYxMessage usdkYxMessage) {
        try {
            if (tcpSocket != null) {
                tcpSocket.send(usdkYxMessage);
                FULogFactory.info(TAG, "sendPacket packType=" + usdkYxMessage.packType);
            } else {
                FULogFactory.info(TAG, "sendPacket tcpConnection=" + tcpSocket);
                return -1;
            }
            return 1;
        } catch (Exception e) {
            FULogFactory.error(TAG, "sendPacket e=" + e.getMessage());
        }
        return -1;
    }

    /**
     * 设置下一次心跳的闹钟
     */
    public void startHeartBeatAlarm(Context context) {
        try {
            ++PING_COUNT;
            String eTime = TimeFormatter.formatTime(SystemClock.elapsedRealtime());
            FULogFactory.info(TAG, "startHeartBeatAlarm  PING_COUNT=" + PING_COUNT + "  pingTimer=" + pingInterval + "  elapsedRealtime = " + eTime);
            // Same request code and FLAG_UPDATE_CURRENT each time, so the same PendingIntent is
            // reused and each new alarm replaces the previous one instead of adding another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10001, new Intent(context, USDKHeartBeatReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // Uses time since boot and wakes the device; with the default interval the alarm fires
            // 180000 ms from now.
            nextAlarmTime = SystemClock.elapsedRealtime() + pingInterval;
            // A one-shot alarm, so this method must be called again for every following heartbeat.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarmTime, pendingIntent);
        } catch (Exception e) {
            FULogFactory.error(TAG, "开启心跳出现异常 e=" + e.getLocalizedMessage());
        }
    }

    public long getPingDelay() {
        // Difference of the last send and receive times; 0 after a disconnect because both are
        // reset.
        return lastSendTime - lastRecvTime;
    }

    public void sendHeartBeatIfNeeded(Context context) {
        boolean isNeedSendPing = isNeedPing(context);
        FULogFactory.info(TAG, "send heart beat isNeed2SendPing=" + isNeedSendPing);
        // Skipped entirely without init and token; without a network nothing is sent and no
        // reconnect is attempted.
        if (isNeedSendPing) {
            int netType = NetworkUtils.getNetworkType(context);
            FULogFactory.info(TAG, "send heart beat netWork=" + netType);
            if (netType != -1) {
                // This check may itself disconnect a socket that missed a heartbeat, which then
                // leads to the reconnect branch.
                boolean tcpConnection = TcpManager.getInstance().isTcpConnected();
                FULogFactory.info(TAG, "send heart beat isConnection=" + tcpConnection);
                if (tcpConnection) {
                    sendHeartBeat();
                } else {
                    SdkSessionHelper.reconnect(context);
                }
            }
        }
    }

    private boolean isNeedPing(Context context) {
        boolean hasInit = UserPrefs.getInstance().hasInit(context);
        boolean hasSSID = UserPrefs.getInstance().hasToken(context);
        return hasInit && hasSSID;
    }

    /**
     * These accessors lock the instance, the same lock as the block in connect, so flag reads and
     * writes are consistent across threads.
     */
    synchronized private boolean isConnecting() {
        return connecting;
    }

    synchronized private void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    synchronized private boolean isReconnecting() {
        return reconnecting;
    }

    synchronized private void setReconnecting(boolean reconnecting) {
        this.reconnecting = reconnecting;
    }

    /**
     * 已初始化、有token且未连接时重连TCP
     */
    public void checkReconnect(Context context) {
        FULogFactory.info(TAG, "检查-是否需要重连");
        try {
            boolean hasInit = UserPrefs.getInstance().hasInit(context);
            if (!hasInit) {
                FULogFactory.info(TAG, "hasInit=" + hasInit);
                return;
            }
            boolean hasToken = UserPrefs.getInstance().hasToken(context);
            if (!hasToken) {
                FULogFactory.info(TAG, "hasToken=" + hasToken);
                return;
            }
            // May tear down a stale socket with a missed heartbeat before deciding to reconnect.
            boolean isConnected = TcpManager.getInstance().isTcpConnected();
            FULogFactory.info(TAG, "isConnected=" + isConnected);
            if (isConnected) {
                return;
            }
            boolean csAddrExist = hasCsAddress();
            FULogFactory.info(TAG, "hasCSAddr=" + csAddrExist);
            if (csAddrExist) {
                boolean tcpConnection = connect(context);
                FULogFactory.info(TAG, "检查重连tcpConnection=" + tcpConnection);
            } else {
                // Without addresses they are fetched through connectBestCs; both outcomes are only
                // logged here.
                USDKCsAddressUtil.connectBestCs(context, new USDKCallBack() {
                    @Override
                    public void onSuccess(Object obj) {
                        FULogFactory.info(USDKCallManager.TAG_USDK, "检查重连成功");
                    }

                    @Override
                    public void onFailed(Object obj) {
                        FULogFactory.info(USDKCallManager.TAG_USDK, "检查重连失败");
                    }
                });
            }
        } catch (Exception e) {
            FULogFactory.info(TAG, "重连check2Reconnect 异常" + e.getLocalizedMessage());
        }
    }

    private boolean hasCsAddress() {
        return imServerAddresses != null && imServerAddresses.size() > 0;
    }

    public boolean hasCsAddress(Context context) {
        return hasCsAddress();
    }

    /**
     * ac验证过期：断开连接，然后通知应用更新ssid或重新登录
     */
    public void handleAcExpired(Context context, int statusCode) {
        FULogFactory.info(USDKCallManager.TAG_USDK, "ac验证过期，需要重新获取ssid");
        // The connection is dropped first, before any new token or login is requested.
        TcpManager.getInstance().disconnectTcp(context);
        UserPrefs.getInstance().setTokenState("ac code=" + statusCode);
        // In alternate mode the app supplies a fresh token through its callback; otherwise the SDK
        // logs in again with stored credentials.
        if (UserPrefs.getInstance().getLoginMode() == UserPrefs.MODE_ALTERNATE) {
            try {
                USDKAppCallback appCallBack = UserPrefs.getInstance().getAppCallback();
                if (appCallBack != null) {
                    FULogFactory.info(USDKCallManager.TAG_USDK, "回调tokenOverdue， 重新更新ssid");
                    appCallBack.tokenOverdue(context);
                }
            } catch (Exception e) {
                FULogFactory.info(USDKCallManager.TAG_USDK, "回调tokenOverdue， e=" + e.getMessage());
                e.printStackTrace();
            }
        } else {
            String ssid = UserPrefs.getInstance().getSsid(context);
            String callerPhone = UserPrefs.getInstance().getCallerPhone(context);
            String appKey = UserPrefs.getInstance().getAppKey(context);
            String appId = UserPrefs.getInstance().getAppId(context);
            if (LoginManager.getInstance().login(context, appKey, callerPhone, appId, ssid)) {
                Intent intent = new Intent();
                intent.setAction("action.com.yx.callsdk.connectservice");
                intent.putExtra("RECONNECT_ACTION_KEY", "action.com.yx.connection.rerequest");
                // Limits the service intent to this app's own package, as Android requires for
                // service intents without an explicit component.
                intent.setPackage(context.getPackageName());
                context.startService(intent);
            }
        }
    }

    public void resetNoHeartbeatCount() {
        noHeartbeatCount = 0;
    }

    public void increaseNoHeartbeatCount() {
        ++noHeartbeatCount;
    }

    public boolean hasMissedHeartbeat() {
        // A single unanswered heartbeat is enough to count as missed.
        return noHeartbeatCount >= 1;
    }

    public long getPingInterval() {
        return pingInterval;
    }

    public void setPingInterval(long pingInterval) {
        this.pingInterval = pingInterval;
    }

    /**
     * Returns an empty string when there is no socket or the lookup throws.
     */
    public String getTcpInfo() {
        String socketInfo = "";
        if (tcpSocket != null) {
            try {
                socketInfo = tcpSocket.getSocket().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return socketInfo;
    }

    /**
     * TCP的重连或者断开的事件监听
     */
    private USDKOnTcpConnectionException connectionExceptionListener = new USDKOnTcpConnectionException() {
        @Override
        public void onTcpConnectionException(TcpConnectionException tcpConnectionException) {
            FULogFactory.info(TAG, "收到长连接事件 tcpConnectionException=" + tcpConnectionException);
            //收到长连接事件后，心跳失败重置为0
            resetNoHeartbeatCount();
            try {
                if (tcpSocket != null) {
                    // Detaching the listener stops this socket from delivering further events
                    // while the code below reacts to this one.
                    tcpSocket.clearListener();// 清除监听器
                }

                int errorCode = tcpConnectionException.getCode();
                // Code 100 is a read timeout: pingInterval is shortened by one step (180000 →
                // 150000), so the next alarm and socket timeout are shorter, then checkReconnect
                // runs.
                if (errorCode == 100) {// 如果异常是读SOCKET超时
                    FULogFactory.info(TAG, "收到读SOCKET超时事件 ");
                    reducePingIntervalByStep();
                    Context context = USDKCallManager.getInstance().getContext();
                    checkReconnect(context);
                    return;
                }
                // Code 200 is an active close, so nothing is reconnected.
                if (errorCode == 200) {// 如果异常是主动关闭，那么不处理
                    FULogFactory.info(TAG, "收到主动断开长连接事件 ");
                    return;
                }
                // For any other code only the network and login state are logged; no reconnect is
                // started here.
                Context context = USDKCallManager.getInstance().getContext();
                boolean isCan = isNetworkUsable(context);
                boolean isAvailble = NetworkUtils.isNetworkAvailable(context);
                FULogFactory.info(TAG, "收到长连接非主动断开事件 " + " isCan=" + isCan + "   isAvailble=" + isAvailble);
            } catch (Exception ex) {
                FULogFactory.info(TAG, "收到长连接事件 出现异常 e=" + ex.getLocalizedMessage());
            }
        }
    };


}
