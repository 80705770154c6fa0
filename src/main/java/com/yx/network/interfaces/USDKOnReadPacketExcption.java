/*
 * A listener that receives the exception raised while reading a packet.
 */
package com.yx.network.interfaces;

import com.yx.network.tcp.ReadPacketException;

public interface USDKOnReadPacketExcption {

    void onReadPacketException(ReadPacketException exception);
}
