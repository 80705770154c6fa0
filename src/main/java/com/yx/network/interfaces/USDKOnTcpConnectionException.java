/*
 * A listener that receives a TcpConnectionException carrying the connection event code.
 */
package com.yx.network.interfaces;

import com.yx.network.tcp.TcpConnectionException;

public interface USDKOnTcpConnectionException {

    void onTcpConnectionException(TcpConnectionException exception);
}
