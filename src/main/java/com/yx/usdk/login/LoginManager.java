/*
 * Handles the result of a TCP login and keeps two things in static fields shared across calls: the
 * retry count and a dial request that waits for the connection. Callers store the call's parties
 * with setDialParams and flag pendingDial. On success, onLoginResult reports events, resets
 * retries, notifies the TCP layer and, if a dial is waiting, broadcasts it with those parties.
 * Codes 3, 5, 6 and 7 drop the connection and reconnect up to a limit, codes 11 and 12 go to the
 * access-code expiry handler, and any other code marks the login as failed.
 */
package com.yx.usdk.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.event.EventReporter;
import com.yx.network.http.USDKCsAddressUtil;
import com.yx.network.tcp.PacketParser;
import com.yx.network.tcp.TcpManager;
import com.yx.usdk.call.USDKCallManager;

public class LoginManager {


    /**
     * Counts reconnect attempts since the last success or give-up, and is reset to 0 on either.
     */
    private static int retryCount = 0;//TCP重登陆次数

    private static boolean pendingDial = false;//是否有挂起的拨号请求

    /**
     * A value of -1 with empty strings below means no dial parameters are stored; clearDialParams
     * restores that state.
     */
    private static int callType = -1;//广播 -- 呼叫类型

    private static String callerNo = "";//广播 -- caller电话

    private static String callerUid = "";//广播 -- caller uid


    private static String calledNo = "";//广播 -- called 电话

    private static String calledUid = "";//广播 -- called uid

    public static int getRetryCount() {
        return retryCount;
    }

    public static void setRetryCount(int count) {
        LoginManager.retryCount = count;
    }

    public static void setPendingDial(boolean isPending) {
        pendingDial = isPending;
    }

    public static void setDialParams(int type, String callerUId, String callerNo, String calledUId, String calledNo) {
        callType = type;
        LoginManager.callerNo = callerNo;
        LoginManager.callerUid = callerUId;

        LoginManager.calledNo = calledNo;
        LoginManager.calledUid = calledUId;
    }

    public static void clearDialParams() {
        callType = -1;
        callerNo = "";
        callerUid = "";
        calledNo = "";
        calledUid = "";
    }

    public static void onLoginResult(Context context, PacketParser parser) {
        int code = parser.body.getResult();

        switch (code) {
            case 0: {

                //上报埋点事件
                EventReporter.getInstance().recordEvent(context, "sdk_login_cs");
                EventReporter.getInstance().reportEvents(context);

                Logger.info(USDKCallManager.TAG_USDK, "Tcp 登陆成功");


                //重置初始登陆次数
                setRetryCount(0);

                //Tcp 登陆成功，通知tcp连接成功
                TcpManager.getInstance().notifyConnected(context);
                TcpManager.getInstance().hasCsAddress(context);


                UserPrefs.getInstance().onLoginSuccess("ac code=" + code);

                //检测是否有挂起的呼叫请求
                if (pendingDial) {

                    Logger.info(USDKCallManager.TAG_USDK, "拨号发送继续拨打广播");

                    //重置
                    pendingDial = false;

                    // pendingDial is cleared before the broadcast so that a later successful login
                    // does not send the same dial again. The dial parameters stay stored until
                    // clearDialParams.
                    Intent tcpConnIntent = new Intent("com.yx.dial.tcp.connected.to.dial");
                    Bundle params = new Bundle();
                    params.putInt("USDK_DIAL_RECEIVER_BUNDLE_CALLTYPE_KEY", callType);
                    params.putString("USDK_DIAL_RECEIVER_BUNDLE_CALLERUID_KEY", callerUid);
                    params.putString("USDK_DIAL_RECEIVER_BUNDLE_CALLERNO_KEY", callerNo);
                    params.putString("USDK_DIAL_RECEIVER_BUNDLE_CALLEDUID_KEY", calledUid);
                    params.putString("USDK_DIAL_RECEIVER_BUNDLE_CALLEDNO_KEY", calledNo);

                    tcpConnIntent.putExtra("USDK_DIAL_RECEIVER_BUNDLE_KEY", params);

                    context.sendBroadcast(tcpConnIntent);
                }


                break;
            }

            case 3:
            case 5:
            case 6:
            case 7: {
                //尝试重登陆
                int count = getRetryCount();

                Logger.info(TcpManager.TAG, "重登录tcp code = " + code + " count=" + count);

                // The current connection is closed before the branch below, so both the give-up
                // path and the reconnect path start disconnected.
                TcpManager.getInstance().disconnectTcp(context);

                // count is the value before this attempt. Failures seen with count 0, 1, 2 and 3
                // each start a reconnect. The fifth failure in a row, with count 4, gives up,
                // resets the count to 0 and reports the failure.
                if (count > 3) {//超过重登陆次数

                    Logger.error(TcpManager.TAG, "重登陆超过次数 code=" + code);

                    setRetryCount(0);

                    UserPrefs.getInstance().onLoginFailed("重登陆超过次数 code=" + code);
                } else {

                    // The pre-increment stores the new count: for example, 2 becomes 3 before the
                    // reconnect starts.
                    setRetryCount(++count);
                    // 尝试连接
                    USDKCsAddressUtil.connectBestCs(context, new USDKCallBack() {
                        @Override
                        public void onSuccess(Object result) {
                            Logger.info(USDKCallManager.TAG_USDK, "overload onSuccess");

                        }

                        @Override
                        public void onFailed(Object error) {
                            Logger.info(USDKCallManager.TAG_USDK, "overload onFailed");
                        }
                    });


                }
                break;
            }

            case 11:
            case 12: {
                // Both codes go to the same handler, with the code passed along.
                TcpManager.getInstance().handleAcExpired(context, code);
                break;
            }

            default:
                //未知错误
                Logger.error(TcpManager.TAG, "AC登录未知错误 code = " + code);
                // Unlike the retry branch, this branch leaves the retry count as it is.
                UserPrefs.getInstance().onLoginFailed("ac code=" + code);

                break;
        }
    }
}
