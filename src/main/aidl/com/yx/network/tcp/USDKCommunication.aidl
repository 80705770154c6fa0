package com.yx.network.tcp;

import com.yx.network.tcp.USDKYxMessage;

interface USDKCommunication {
    boolean isTCPConnection();
    void reTcpConnection();
    void disTCPconnect();
    int sendPack(in byte[] headBuffer, in byte[] body, int headLength, int bodyLength);
    void setAc(String ac, String userId);
    USDKYxMessage getYxMessage(boolean success);
    boolean getTcpLogin();
    void exit();
    String getCs();
    void sendPingPack();
    long getPingTime();
}
