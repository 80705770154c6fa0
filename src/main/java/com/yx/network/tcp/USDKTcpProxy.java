/*
 * Client-side TCP control that binds to USDKCoreService and talks to it through the
 * USDKCommunication binder interface. Every remote call is guarded on mCommunication, which is set
 * when the binding connects and cleared on disconnect or unbind. Calls made before the connection
 * or after it is lost are therefore silent no-ops, and remote errors are only logged. On connect,
 * the proxy pushes the stored session and user id to the service. autoConnectTcpService binds or
 * refreshes those values, discardTcpService disconnects and unbinds, and receiverMessage drains
 * messages the service has queued.
 */
package com.yx.network.tcp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.prefs.SdkSessionHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.service.USDKCoreService;
import com.yx.usdk.call.USDKCallManager;

public class USDKTcpProxy implements USDKTcpService {

    private static final String TAG = USDKCallManager.TAG_USDK;
    private Context context;
    private Context mBindContext;
    public USDKCommunication mCommunication;
    private ServiceConnection mCorService = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder iservice) {

            Logger.info(TAG, "服务绑定连接");

            mCommunication = USDKCommunication.Stub.asInterface(iservice);
            try {
                // The session values sent here come from UserPrefs, not from the ac and userId
                // passed to autoConnectTcpService.
                String ac = UserPrefs.getInstance().getSsid();

                String userId = UserPrefs.getInstance().getUid();

                mCommunication.setAc(ac, userId);
            } catch (RemoteException e) {
                Logger.info(TAG, "服务绑定连接异常 e=" + e.getMessage());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

            try {

                Logger.info(TAG, "服务绑定连接断开");

                // Closing is attempted before mCommunication is cleared, because closeTcpConnect
                // does nothing once it is null; the session helper is then reinitialised with the
                // prefs context.
                closeTcpConnect();
                context = UserPrefs.getInstance().getContext();
                mCommunication = null;

                SdkSessionHelper.reinit(context);

            } catch (Exception e) {
                Logger.info(TAG, "服务绑定连接断开异常 e=" + e.getMessage());
            }

        }
    };

    /**
     * 绑定corService服务
     */
    private void bindCorService(Context paramContext) {
        try {
            Logger.info(TAG, "开始绑定服务");
            context = paramContext;
            Intent it = new Intent();
            it.setAction(USDKCoreService.START_ACTION);
            // Limits intent resolution to components in the caller's own package.
            it.setPackage(paramContext.getPackageName());
            paramContext.bindService(it, mCorService,
                    Context.BIND_AUTO_CREATE);
            // Recorded only after bindService returns, so a bind that throws leaves no context to
            // unbind later.
            mBindContext = paramContext;
        } catch (Exception e) {
            Logger.warn(TAG, "开始绑定服务异常 e=" + e.getMessage());
        }

    }

    /**
     * 解除绑定corService，断开tcp连接
     */
    private void unBindCorService() {

        Logger.info(TAG, "解除绑定断开连接");

        boolean isConnection = isConnecting();

        Logger.info(TAG, "isConnection=" + isConnection);

        if (isConnection) {
            closeTcpConnect();
        }

        boolean hasBind = hasBind();
        Logger.info(TAG, "hasBind=" + hasBind);

        // unbindService throws for a connection that is not registered. Unbinding is only tried
        // while a bind request is registered.
        if (mBindContext != null) {
            try {

                Logger.info(TAG, "unbindService");

                Intent it = new Intent();
                it.setAction(USDKCoreService.START_ACTION);
                it.setPackage(mBindContext.getPackageName());

                mBindContext.unbindService(mCorService);
                // Clearing both fields makes a later autoConnectTcpService bind again instead of
                // reusing the old binder.
                mBindContext = null;

                mCommunication = null;

            } catch (Exception e) {
                Logger.warn(TAG, "unbindService异常 e=" + e.getMessage());
            }
        } else {
            Logger.info(TAG, "return");
        }

    }

    /**
     * corService是否绑定
     */
    private boolean hasBind() {
        // True only for a live binder. It stays false from bindService until onServiceConnected,
        // so an autoConnectTcpService call in that window requests another bind.
        if (mCommunication != null) {
            return true;
        }
        return false;
    }

    @Override
    public void closeTcpConnect() {
        if (mCommunication != null) {
            try {
                mCommunication.disTCPconnect();
            } catch (Exception e) {
                Logger.info(TAG,
                        "远程服务设置断开TCP异常 e=" + e.getMessage());
            }
        }

    }

    @Override
    public boolean isConnecting() {
        return isConnection();
    }

    /**
     * 远程设置AC
     */
    private void setAc(String ac, String userId) {
        if (mCommunication != null) {
            try {
                mCommunication.setAc(ac, userId);
            } catch (Exception e) {
                Logger.info(TAG,
                        "远程服务设置AC异常 e=" + e.getMessage());
            }
        }

    }

    @Override
    public void reconnectTcp() {
        if (mCommunication != null) {
            try {
                mCommunication.reTcpConnection();
            } catch (Exception e) {
                Logger.info(TAG,
                        "远程服务设置重连TCP异常 e=" + e.getMessage());
            }
        }

    }

    @Override
    public void discardTcpService() {
        unBindCorService();
    }

    /**
     * tcp socket是否处于连接状态
     */
    private boolean isConnection() {

        if (mCommunication != null) {
            try {
                return mCommunication.isTCPConnection();
            } catch (Exception e) {
                Logger.warn(TAG, "e=" + e.getMessage());
            }
        }

        // Not being bound and a remote failure both count as disconnected.
        return false;
    }

    @Override
    public void receiverMessage(boolean success) {

        // Synchronised so that only one caller drains the service queue at a time.
        synchronized (this) {
            boolean receiver = true;
            while (receiver) {
                try {
                    if (mCommunication != null) {
                        // Pulls until the service returns null. With success false, a type-10
                        // message makes it return null, so messages queued behind it wait for the
                        // next call. Each message gets a fresh parser and is handled with a null
                        // context.
                        USDKYxMessage msg = mCommunication.getYxMessage(success);
                        if (msg != null) {
                            PacketParser re = new PacketParser();
                            re.parseImHeader(msg.getHeadbyte());
                            re.setPayload(msg.getBodybyte());
                            re.handleResponse(null);
                        } else {
                            receiver = false;
                        }
                    } else {
                        receiver = false;
                    }

                } catch (RemoteException e) {
                    receiver = false;
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public void autoConnectTcpService(Context context2, String ac, String userId,
                                      USDKCallBack callBack) {

        try {

            boolean isConnection = isConnecting();
            boolean hasBind = hasBind();

            Logger.info(TAG, "will rebind" + " isConnected="
                    + isConnection + "  hasBind=" + hasBind);

            // Both branches behave the same, so only hasBind decides. A bound client pushes the
            // new ac and userId; otherwise a bind is started, and the connection callback sends
            // the stored prefs instead.
            if (!isConnection) {
                if (hasBind) {
                    setAc(ac, userId);
                } else {
                    bindCorService(context2);
                }
            } else {
                if (hasBind) {
                    setAc(ac, userId);
                } else {
                    bindCorService(context2);
                }
            }

        } catch (Exception e) {
            Logger.info(TAG, "重新绑定coreService异常 e="
                    + e.getLocalizedMessage());
        }

    }

}
