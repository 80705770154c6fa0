/*
 * Owns one socket and the PacketReader and PacketWriter built on its streams. connect opens the
 * socket, builds both workers, and only when isConnectionAlive passes does it enable TCP_NODELAY
 * and start their threads; otherwise it calls close and returns false. send hands messages to the
 * writer's queue. Read errors come back through readPacketListener, are wrapped as
 * TcpConnectionException with the same code, and go to the connection listener. close shuts down
 * the reader, writer, streams and socket in that order and then reports code 200. The listener is
 * cleared after its first notification, so each listener set receives at most one exception.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.yx.contacts.Logger;
import com.yx.network.interfaces.USDKOnReadPacketExcption;
import com.yx.network.interfaces.USDKOnTcpConnectionException;
import com.yx.usdk.call.USDKCallManager;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;

/*
 * tcp连接会在这里创建读器和写器
 */
public class TcpConnection {

    private final static String TAG = USDKCallManager.TAG_USDK;
    /**
     * the socket
     */
    private Socket socket;

    /**
     * output stream
     */
    protected OutputStream output;

    /**
     * reader
     */
    protected PacketReader reader;

    /**
     * writer
     */
    protected PacketWriter writer;

    /**
     * input stream
     */
    protected DataInputStream input;

    /**
     * <p>
     * 客户端有什么异常情况会通过这个方法进行通知
     * </p>
     */
    private USDKOnTcpConnectionException connectionListener;

    /**
     * 读器接收到异常的信息之后，通知Tcp管理类
     */
    private USDKOnReadPacketExcption readPacketListener = new USDKOnReadPacketExcption() {

        // The reader's error code is passed through unchanged.
        @Override
        public void onReadPacketException(ReadPacketException readException) {
            notifyConnectionException(new TcpConnectionException(readException.getCode()));

        }
    };

    public void setConnectionListener(USDKOnTcpConnectionException connectionListener) {
        this.connectionListener = connectionListener;
    }

    public void clearListener() {
        this.connectionListener = null;
    }

    /**
     * create the socket
     * <p>
     * 创建套接字
     * </p>
     *
     * @return  是否成功
     * @Param @param context
     * @Param @param host
     * @Param @param port
     */
    public boolean connect(Context context, String host, int port, int readSocketTimeout) {

        boolean isSuccess = true;

        try {
            Logger.info(TAG, "" + host + "  port:" + port + "  readSocketTimeout:" + readSocketTimeout);
            // This constructor blocks until the socket connects or throws; readSocketTimeout goes
            // only to the reader.
            socket = new Socket(host, port);
            input = new DataInputStream(socket.getInputStream());
            output = socket.getOutputStream();
            // The writer receives the socket so that it closes the socket when its loop exits.
            writer = new PacketWriter(output, context, socket);
            reader = new PacketReader(input, context, socket, readSocketTimeout);
            
            if (isConnectionAlive()) {
                socket.setTcpNoDelay(true);

                startThreads();
                
                return isSuccess;
                        
            }
            
        } catch (Exception ex) {
            Logger.warn(TAG, "create socket  Exception=" + ex.getMessage());
            Logger.warn(TAG, "create socket  Exception=" + ex.toString());
        }

        Logger.warn(TAG, "create socket to connect is failed ");
        // close also notifies a set listener with code 200, so a failed connect is reported.
        close();
        return false;
    }



    /**
     * 用于检测套接字连接状态是否稳定
     * @return
     */
    public boolean isConnectionAlive() {
        // Checks run in order: null, closed, not connected, input shut, output shut; the first one
        // that fails is logged and the result is false, as it is on any exception.
        boolean isSuccess = false;

        try {
            if (socket == null) {
                Logger.info(TAG, "" + socket);

            } else {

                boolean isClosed = socket.isClosed();
                if (isClosed) {
                    Logger.info(TAG, "" + isClosed);

                } else {

                    boolean isConnected = socket.isConnected();
                    if (!isConnected) {
                        Logger.info(TAG, "" + isConnected);

                    } else {
                        boolean isInputShutdown = socket.isInputShutdown();
                        if (isInputShutdown) {
                            Logger.info(TAG, "" + isInputShutdown);

                        } else {

                            boolean isOutputShutdown = socket.isOutputShutdown();
                            if (isOutputShutdown) {
                                Logger.info(TAG, "套接字连接状态"
                                        + " 是否关闭输出流 isOutputShutdown=" + isOutputShutdown);

                            } else {
                                isSuccess = true;

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.info(TAG, "异常 isConnection e = " + e.getLocalizedMessage());
        }

        return isSuccess;
    }

    /**
     * getLocalPort
     *
     * @return
     * @Return int
     */
    public int getLocalPort() {

        // Stays -1 when the socket is not alive.
        int port = -1;
        try {
            if (isConnectionAlive()) {
                port = socket.getLocalPort();
            }
        } catch (Exception ex) {
            Logger.warn(TAG, "getLocalPort E=" + ex.getMessage());
        }

        return port;
    }

    /**
     * send pack
     *
     * @param message
     * @Return void
     */
    public void send(USDKYxMessage message) {
        // Messages are dropped silently when there is no writer, that is, before connect or after
        // close.
        if (writer != null) {
            Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "send pack");
            writer.enqueue(message);
        }
    }

    /**
     * startThreads
     *
     * @Return void
     */
    private void startThreads() {

        // The listener is attached before start so that errors from the first read are reported.
        if (reader != null) {
            reader.setListener(readPacketListener);
            reader.start();
        }

        if (writer != null) {
            writer.start();
        }
    }

    /**
     * close
     *
     * @Return void
     */
    public void close() {
        Logger.info(USDKCallManager.TAG_USDK, "");

        if (reader != null) {
            try {
                Logger.info(USDKCallManager.TAG_USDK, "packetReader.shutdown()");
                // The reader's listener is cleared before shutdown so that read errors caused by
                // the shutdown itself are not forwarded as another exception.
                reader.clearListener();
                reader.shutdown();

            } catch (Exception e) {
                Logger.info(USDKCallManager.TAG_USDK, "packetReader.shutdown() 异常e=" + e.getMessage());
            }

            reader = null;
        }

        if (writer != null) {
            try {
                Logger.info(USDKCallManager.TAG_USDK, "packetWriter.shutdown()");
                // stop also closes the output stream, which is closed again below; any error there
                // is only logged.
                writer.stop();

            } catch (Exception e) {
                Logger.info(USDKCallManager.TAG_USDK, "packetWriter.shutdown() 异常e=" + e.getMessage());
            }

            writer = null;
        }

        if (input != null) {
            try {
                Logger.info(USDKCallManager.TAG_USDK, "reader.close()");
                input.close();

            } catch (Exception e) {
                Logger.info(USDKCallManager.TAG_USDK, "reader.close() 异常e=" + e.getMessage());
            }

            input = null;
        }

        if (output != null) {
            try {
                Logger.info(USDKCallManager.TAG_USDK, "writer.close()");
                output.close();

            } catch (Exception e) {
                Logger.info(USDKCallManager.TAG_USDK, "writer.close() 异常e=" + e.getMessage());
            }

            output = null;
        }

        if (socket != null) {
            try {
                Logger.info(USDKCallManager.TAG_USDK, "socket.close()");
                socket.close();

            } catch (Exception e) {
                Logger.info(USDKCallManager.TAG_USDK, "socket.close() 异常e=" + e.getMessage());
            }

            socket = null;
        }
        // Code 200 marks a local close, and afterwards the listener is cleared.
        notifyConnectionException(new TcpConnectionException(200));
    }

    /**
     * 通知tcp管理类 出现异常
     *
     * @param e
     * @Return void
     */
    private void notifyConnectionException(TcpConnectionException e) {

        // 做监听判断
        if (connectionListener == null || e == null) {
            // With no listener, or no exception to report, nothing happens.
            return;
        }

        try {
            // Exceptions thrown by the listener are caught and logged so that they do not escape
            // close or the reader's callback.
            connectionListener.onTcpConnectionException(e);

        } catch (Exception e2) {
            Logger.info(USDKCallManager.TAG_USDK, "notifyOnTcpConnectionException 异常e=" + e2.getMessage());
        }
        // The listener is cleared even if it threw, which makes this a one-shot notification.
        clearListener();
    }

    public Socket getSocket() {
        // Null after close or after a failed connect.
        return socket;
    }

// end class
}
