/*
 * Operations a client uses to control the TCP connection hosted by the core service and to collect
 * the messages it received.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.yx.common.interfaces.USDKCallBack;

public interface USDKTcpService {

    void closeTcpConnect();


    boolean isConnecting();

    void discardTcpService();

    void receiverMessage(boolean sendPacketSuccess);

    void autoConnectTcpService(Context context, String ac, String userId,
                               USDKCallBack callBack);

    void reconnectTcp();

}
