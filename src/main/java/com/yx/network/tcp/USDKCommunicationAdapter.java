/*
 * Serves the USDKCommunication binder interface inside the core service. Connection calls are
 * forwarded to the core service, and packets to send go to the TcpManager singleton. Received
 * messages wait in a thread-safe queue until a client polls them: receiveMessage enqueues a
 * message and broadcasts an intent so that clients know to call getYxMessage.
 */
package com.yx.network.tcp;

import android.content.Intent;
import android.os.RemoteException;

import com.yx.service.USDKCoreService;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.Queue;

public class USDKCommunicationAdapter extends USDKCommunication.Stub {

    private USDKCoreService mCoreService;

    private Queue<USDKYxMessage> lists = new ConcurrentLinkedQueue<USDKYxMessage>();

    public USDKCommunicationAdapter(USDKCoreService coreService) {
        this.mCoreService = coreService;
    }

    @Override
    public boolean isTCPConnection() throws RemoteException {

        if (mCoreService == null) {
            return false;
        } else {
            return mCoreService.isConnection();
        }

    }

    @Override
    public void reTcpConnection() throws RemoteException {

        if (mCoreService != null) {
            mCoreService.reConnection();
        }
    }

    @Override
    public void disTCPconnect() throws RemoteException {

        if (mCoreService != null) {
            mCoreService.disConnect();
        }

    }

    @Override
    public int sendPack(byte[] headBuffer, byte[] body, int headLength, int bodyLength)
            throws RemoteException {
        USDKYxMessage message = new USDKYxMessage(
                headBuffer, body, headLength, bodyLength);
        int l = TcpManager.getInstance()
                .sendPacket(message);
        return l;
    }

    @Override
    public void setAc(String ac, String userId) throws RemoteException {
        if (mCoreService != null) {
            mCoreService.setAc(ac, userId);
        }
    }

    @Override
    public USDKYxMessage getYxMessage(boolean success) throws RemoteException {
        // A type-10 message polled while success is false is not returned. It goes back to the
        // tail of the queue until its receive count reaches 15, and null is returned even if other
        // messages are queued. getReceive increments on each poll, so polls 1 to 14 requeue the
        // message and the 15th failed poll drops it.
        USDKYxMessage message = lists.poll();

        if (message != null && message.getPacketType() == 10 && !success) {
            // 最多爬取15次
            if (message.getReceive() < 15) {
                lists.add(message);
            }
            message = null;
        }
        return message;
    }

    @Override
    public boolean getTcpLogin() throws RemoteException {
        return false;
    }

    @Override
    public void exit() throws RemoteException {
        // Ends the whole process hosting this service.
        System.exit(0);
    }

    @Override
    public String getCs() throws RemoteException {
        return null;
    }

    @Override
    public void sendPingPack() throws RemoteException {

        // 发送心跳
        TcpManager.getInstance().sendHeartBeat();

    }

    @Override
    public long getPingTime() throws RemoteException {
        return TcpManager.getInstance().getPingDelay();
    }

    public void receiveMessage(USDKYxMessage msg) {
        lists.add(msg);
        Intent intent = new Intent("action.com.yx.callsdk.tcp.new.message");
        mCoreService.sendBroadcast(intent);
    }

    public void disService() {
        mCoreService = null;
    }

}
