/*
 * Parcelable holder for one packet's header and body bytes, with their lengths, a packet type and
 * a poll counter, so packets can cross the binder between the core service and its clients.
 * writeToParcel writes the four ints and then each non-null array. The Parcel constructor reads
 * the same four ints, then reads each array only when its length is positive. The two stay aligned
 * only if each array is present exactly when its length is above zero and matches that length.
 */
package com.yx.network.tcp;

import android.os.Parcel;
import android.os.Parcelable;

public class USDKYxMessage implements Parcelable {// 继承Parcelabl
    // 消息头长度
    private int headLength;

    // 消息体长度
    private int bodyLength;

    private int packetType;

    // 消息头数据
    private byte[] headbyte = null;

    // 消息体数据
    private byte[] bodybyte = null;

    /**
     * Incremented by getReceive; the communication adapter uses it to cap how often a message is
     * requeued.
     */
    private int receive = 0;

    public int packType = 0;

    public USDKYxMessage() {
    }

    public USDKYxMessage(Parcel in) {

        headLength = in.readInt();
        bodyLength = in.readInt();
        packetType = in.readInt();
        receive = in.readInt();

        if (headLength > 0) {
            if (headbyte == null) {
                headbyte = new byte[headLength];
            }
            // readByteArray into a preallocated array requires the written array to have exactly
            // headLength bytes.
            in.readByteArray(headbyte);
        }

        if (bodyLength > 0) {
            if (bodybyte == null) {
                bodybyte = new byte[bodyLength];
            }
            in.readByteArray(bodybyte);
        }

    }

    /**
     * Leaves packetType at 0; this is the form USDKCommunicationAdapter.sendPack uses for outgoing
     * packets.
     */
    public USDKYxMessage(byte[] headbyte, byte[] bodybyte, int headLength,
                         int bodyLength) {

        this.headbyte = headbyte;
        this.bodybyte = bodybyte;
        this.headLength = headLength;
        this.bodyLength = bodyLength;
    }

    public USDKYxMessage(byte[] headbyte, byte[] bodybyte, byte[] lengthByte,
                         int headLength, int bodyLength, int packetType) {
        this.headbyte = headbyte;
        this.bodybyte = bodybyte;
        this.headLength = headLength;
        this.bodyLength = bodyLength;
        this.packetType = packetType;
    }

    public byte[] getHeadbyte() {
        return headbyte;
    }

    public void setHeadbyte(byte[] headbyte) {
        this.headbyte = headbyte;
    }

    public byte[] getBodybyte() {
        return bodybyte;
    }

    public void setBodybyte(byte[] bodybyte) {
        this.bodybyte = bodybyte;
    }

    public int getHeadLength() {
        return headLength;
    }

    public void setHeadLength(int headLength) {
        this.headLength = headLength;
    }

    public int getBodyLength() {
        return bodyLength;
    }

    public void setBodyLength(int bodyLength) {
        this.bodyLength = bodyLength;
    }

    public int getPacketType() {
        return packetType;
    }

    public void setPacketType(int packetType) {
        this.packetType = packetType;
    }

    /**
     * Not a plain getter: every call adds one to the count before returning it, so the first call
     * returns 1.
     */
    public int getReceive() {
        return ++receive;
    }

    /**
     * 内容描述：返回0
     *
     * @return 返回整数
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 方法介绍：需要做序列化操作类的实现属性内容
     *
     * @param dest 包裹属性内容
     * @param flags 标识
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(headLength);
        dest.writeInt(bodyLength);
        dest.writeInt(packetType);
        dest.writeInt(receive);

        if (headbyte != null) {
            dest.writeByteArray(headbyte);
        }

        if (bodybyte != null) {
            dest.writeByteArray(bodybyte);
        }

    }

    /**
     * 方法介绍：需要做序列化操作类的实现静态变量
     *
     */
    public static final Parcelable.Creator<USDKYxMessage> CREATOR = new Parcelable.Creator<USDKYxMessage>() {
        public USDKYxMessage createFromParcel(Parcel in) {
            return new USDKYxMessage(in);
        }

        public USDKYxMessage[] newArray(int size) {
            return new USDKYxMessage[size];
        }

    };
}
