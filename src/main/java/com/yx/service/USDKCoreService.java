/*
 * Runs as a foreground service whose binder is a USDKCommunicationAdapter, and drives TCP login.
 * setAc first checks the ac and then works on TaskExecutor. It either reuses the CS addresses
 * cached in the static TcpManager.imServerAddresses list or fetches them over HTTP and replaces
 * the cache. After that it connects. Each failure along the way is reported through
 * UserPrefs.onLoginFailed with a reason string, and the other methods delegate disconnect, status
 * and reconnect to TcpManager.
 */
package com.yx.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.yx.common.net.bean.result.ResultGetCSAddrBean;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.TaskExecutor;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.network.http.USDKCsAddressUtil;
import com.yx.network.tcp.USDKCommunicationAdapter;
import com.yx.network.tcp.TcpManager;
import com.yx.usdk.call.USDKCallManager;

import org.webrtc.voiceengine.AudioDeviceUtil;

public class USDKCoreService extends Service {

    public static String START_ACTION = "action.com.yx.callsdk.coreservice";

    /**
     * Public and static, so it is reachable without binding. Each onCreate replaces it, and
     * onDestroy calls disService on it.
     */
    public static USDKCommunicationAdapter mAadapter;
    private Context mContext;

    @Override
    public IBinder onBind(Intent intent) {
        // onCreate always runs before onBind, so the adapter returned here is already built.
        return mAadapter;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        mAadapter = new USDKCommunicationAdapter(this);
        // Runs after the adapter exists, so the service goes foreground with its binder ready.
        setForeground();
    }

    @Override
    public void onDestroy() {
        mAadapter.disService();
        super.onDestroy();
    }

    /**
     * 设置服务为前台服务
     */
    private void setForeground() {
        // FLAG_NO_CLEAR keeps the user from dismissing the notification, and startForeground posts
        // it under id 1.
        Notification notification = new Notification(0, null, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_NO_CLEAR;
        startForeground(1, notification);
    }

    /**
     * Synchronized on the service like setAc, but setAc only submits work, so the connect itself
     * runs later on TaskExecutor outside this lock.
     */
    public synchronized void disConnect() {
        TcpManager.getInstance().disconnectTcp(this);
    }

    public boolean isConnection() {
        return TcpManager.getInstance().isTcpConnected();
    }

    public synchronized void setAc(final String ac, final String uid) {
        // A non-empty ac is masked as "***" in the log, while an empty or null one is logged as
        // is.
        Logger.info(USDKCallManager.TAG_USDK, "设置AC ac=" + (TextUtils.isEmpty(ac) ? ac : "***") + "  uid=" + uid);
        // An empty or null ac fails at once with "ac is null", and no task is submitted.
        if (!TextUtils.isEmpty(ac)) {
            TaskExecutor.submit(new Runnable() {
                @Override
                public void run() {
                    //说明之前请求过用来重连
                    if (TcpManager.imServerAddresses.size() > 0) {
                        // With cached addresses the HTTP request is skipped. A false connect
                        // result is reported as a login failure, and the cache is left as it was.
                        Logger.info(USDKCallManager.TAG_USDK, "复用之前的CS地址");
                        boolean tcpConnection = TcpManager.getInstance().connect(mContext);
                        if (!tcpConnection) {
                            UserPrefs.getInstance().onLoginFailed("tcpConnection = " + tcpConnection);
                        }
                    } else {
                        // With an empty cache the addresses are fetched. The success path casts
                        // the result to String before parsing it.
                        UsdkHttpClient.getInstance().getAddr(mContext, new IUSDKHttpCallback() {

                            @Override
                            public void onSuccess(Object getCsAddressResult) {
                                // A null result or a bean that fails to parse each reports its own
                                // failure reason and stops.
                                if (getCsAddressResult == null) {
                                    UserPrefs.getInstance().onLoginFailed("result is null ");
                                    return;
                                }
                                ResultGetCSAddrBean resultGetCSAddrBean = ResultGetCSAddrBean.getBeanResultGetCSAddrFromJson((String) getCsAddressResult);
                                if (resultGetCSAddrBean == null) {
                                    UserPrefs.getInstance().onLoginFailed("resultGetCSAddrBean is null ");
                                    return;
                                }
                                // The RTPP and STUN config is applied before isSuccess is checked,
                                // so it is applied even when the response is not a success.
                                USDKCsAddressUtil.applyRtppAndStunConfig(mContext, resultGetCSAddrBean);

                                if (resultGetCSAddrBean.isSuccess()) {
                                    // A successful response with no cs_result, no data or an empty
                                    // csaddr list leaves the cache untouched and reports a
                                    // failure.
                                    if (resultGetCSAddrBean.cs_result != null
                                            && resultGetCSAddrBean.cs_result.data != null
                                            && resultGetCSAddrBean.cs_result.data.csaddr.size() > 0) {

                                        // Clearing before addAll replaces the cache as a whole.
                                        // Later setAc calls then take the reuse branch and make no
                                        // HTTP request.
                                        TcpManager.imServerAddresses.clear();
                                        TcpManager.imServerAddresses.addAll(resultGetCSAddrBean.cs_result.data.csaddr);

                                        boolean tcpConnection = TcpManager.getInstance().connect(mContext);
                                        if (!tcpConnection) {
                                            UserPrefs.getInstance().onLoginFailed("tcpConnection = " + tcpConnection);
                                        }

                                        // The audio parameters are set and read whatever the
                                        // connect returned.
                                        AudioDeviceUtil.getInstance().setAudioDeviceParam(mContext);
                                        AudioDeviceUtil.getInstance().getAudioParam(mContext);
                                    } else {
                                        UserPrefs.getInstance().onLoginFailed("csaddr is empty");
                                    }
                                } else {
                                    UserPrefs.getInstance().onLoginFailed("resultGetCSAddrBean.isSuccess() = false");
                                }
                            }

                            @Override
                            public void onFailed(Object getCsAddressResult) {
                                Logger.info(USDKCallManager.TAG_USDK, "getCsAddressResult--onFailed--result=" + getCsAddressResult);
                                UserPrefs.getInstance().onLoginFailed("getCsAddressResult faild");
                            }
                        });
                    }
                }
            });
        } else {
            UserPrefs.getInstance().onLoginFailed("ac is null");
        }
    }

    public void reConnection() {
        TcpManager.getInstance().reconnectAsync(this);
    }

}
