package com.yx.network.tcp;

/**
 * A connection event: the reader's codes (100 read timeout, 199 broken) or 200 for a local close.
 */
public class TcpConnectionException extends ReadPacketException {

    public static final int CODE_CLOSED = 200;

    public TcpConnectionException(int code) {
        super(code);
    }

    @Override
    public String toString() {
        return "TcpConnectionException [code=" + code + "]";
    }
}
