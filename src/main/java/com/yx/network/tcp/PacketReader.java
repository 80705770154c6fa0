/*
 * Runs a daemon thread that reads length-prefixed packets from a TCP socket until it is stopped or
 * a read fails, handing each packet to a new PacketParser. Each packet starts with a two-byte
 * big-endian header length and a two-byte big-endian content length, followed by that many header
 * bytes and then that many content bytes. A packet with both lengths zero is a server heartbeat,
 * which refreshes TcpManager's timing state instead of being parsed. When the loop ends, the
 * reader closes the socket itself and reports the exception that ended it once to the listener, as
 * an error code. Construct, set a listener, then call start; shutdown stops the loop between
 * packets.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.yx.contacts.Logger;
import com.yx.network.interfaces.USDKOnReadPacketExcption;
import com.yx.usdk.call.USDKCallManager;

import java.io.DataInputStream;
import java.io.EOFException;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

/**
 * This class is reader packet
 *
 */
public class PacketReader {

    protected static final String TAG = USDKCallManager.TAG_USDK;

    private Context context = null;

    // TCP socket input stream
    private DataInputStream inputStream;

    // opened socket
    private Socket socket;

    private Thread readThread;

    private USDKOnReadPacketExcption listener;

    /**
     * Set by shutdown and checked only at the top of the loop and after a packet is read, so a
     * read that is already blocked is not cut short by it.
     */
    protected boolean stopped = false;

    /**
     * Read timeout in milliseconds, applied when the read thread starts; the constructor always
     * overwrites this default.
     */
    private int soTimeout = 5 * 60 * 1000;

    public PacketReader(DataInputStream inputStream, Context context, Socket socket, int soTimeout) {
        this.inputStream = inputStream;
        this.socket = socket;
        this.soTimeout = soTimeout;
        this.readThread = new Thread(readRunnable);
        this.context = context;
        this.readThread.setDaemon(true);
    }

    public void setListener(USDKOnReadPacketExcption listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /**
     * Maps the exception that ended the read loop to an error code: a SocketTimeoutException gives
     * 100, and any other exception gives 199, for example an EOFException from a truncated body.
     * The match is by simple class name. A null exception or a missing listener means no callback,
     * and the listener is cleared after one callback, so it fires at most once per setListener.
     */
    public void notifyException(Exception exception) {

        if (exception == null || listener == null) {
            return;
        }

        try {
            // 回调Socket异常
            int tcpError;

            String exceptionName = exception.getClass().getSimpleName();

            Logger.info(TAG, "exceptionName = " + exceptionName);

            if (SocketTimeoutException.class.getSimpleName().equals(exceptionName)) {
                //回调Socket读超时异常
                Logger.info(TAG, "回调Socket读超时异常");
                tcpError = 100;
            } else {
                //回调Socket断开异常
                Logger.info(TAG, "回调Socket断开异常");
                tcpError = 199;
            }

            listener.onReadPacketException(new ReadPacketException(tcpError));

            clearListener();

        } catch (Exception e) {
            // Exceptions thrown by the listener are only logged, so the read thread still finishes
            // normally.
            Logger.warn(TAG, "回调Socket断开异常 e= " + e.getLocalizedMessage());
        }

    }

    /**
     * 读线程 循环读取服务端的消息并进行解析处理
     */
    private Runnable readRunnable = new Runnable() {

        // The exception that broke the loop. It stays null when the loop ends at end of stream or
        // through the stopped flag, and then notifyException sends nothing.
        Exception lastException = null;

        @Override
        public void run() {

            try {
                socket.setKeepAlive(true);//保持连接
                // With this timeout, a blocking read that gets no data throws
                // SocketTimeoutException, which ends the loop and is reported as code 100.
                socket.setSoTimeout(soTimeout);//设置超时时间
            } catch (SocketException e1) {
                e1.printStackTrace();
            }

            while (!stopped) {
                try {
                    // packet length

                    byte[] buf_2 = new byte[2];

                    // The two-byte header length may arrive split, so a one-byte read is completed
                    // with a second single-byte read.
                    int bytesRead = inputStream.read(buf_2);
                    if (bytesRead == 1) {
                        bytesRead += inputStream.read(buf_2, 1, 1);
                    }

                    Logger.info(TAG, "收到网络包 length=" + bytesRead);


                    PacketParser remed = new PacketParser();
                    // 获取信息头请求包
                    int head_len = ((buf_2[0] & 0xff) << 8) | (buf_2[1] & 0xff);

                    int content_len = 0;

                    // 获取信息头请求数据


                    byte[] content_len_buf = new byte[2];

                    int end = inputStream.read(content_len_buf);

                    if (end != -1) {
                        // Lengths are unsigned big-endian: bytes 0x01 0x2C give (1 << 8) | 44 =
                        // 300.
                        content_len = ((content_len_buf[0] & 0xff) << 8) | (content_len_buf[1] & 0xff);

                    } else {
                        // End of stream at the content-length field breaks the loop with no
                        // exception recorded, so the listener is not notified.
                        break;
                    }

                    if (head_len > 0) {
                        // 获取信息头实体
                        byte[] buff = new byte[head_len];

                        // Reads go through a 1024-byte scratch buffer, and each call asks for at
                        // most what is still missing. For head_len 2500 that is up to 1024, up to
                        // 1024, then the remaining 452, repeated until the count is reached,
                        // because read may return fewer bytes.
                        byte[] mybuff = new byte[1024];
                        int bwrite = 0;
                        int bytesAvailable;
                        while ((bwrite < head_len)) {
                            int size = head_len - bwrite;
                            if (size > 1024) {
                                bytesAvailable = inputStream.read(mybuff);
                            } else {
                                bytesAvailable = inputStream.read(mybuff, 0, size);
                            }

                            // 可能被读取超时
                            if (bytesAvailable >= 0) {
                                System.arraycopy(mybuff, 0, buff, bwrite, bytesAvailable);
                                bwrite += bytesAvailable;
                            } else {
                                // End of stream in the middle of the header becomes an
                                // EOFException, so the outer catch ends the loop and it is
                                // reported as code 199.
                                throw new EOFException();
                            }

                        }

                        try {

                            // 设置请求包头部信息
                            remed.parseImHeader(buff);

                        } catch (Exception e) {
                            Logger.warn(TAG, "setHead e = " + e.getLocalizedMessage());
                            // A header that fails to parse discards whatever bytes are already
                            // buffered, which may include this packet's content, and the loop then
                            // waits for the next length prefix.
                            inputStream.skip(inputStream.available());
                            continue;
                        }
                    }

                    if (content_len > 0) {
                        // 获取信息实体
                        byte[] messageBbb = new byte[content_len];
                        int bwrite = 0;

                        byte[] mybuff = new byte[1024];

                        int bytesAvailable;

                        // Same chunked read as for the header; the content is filled completely
                        // before the parser gets it.
                        while ((bwrite < content_len)) {
                            int size = content_len - bwrite;

                            if (size > 1024) {
                                bytesAvailable = inputStream.read(mybuff);
                            } else {
                                bytesAvailable = inputStream.read(mybuff, 0, size);
                            }

                            // 可能被读取超时
                            if (bytesAvailable >= 0) {
                                System.arraycopy(mybuff, 0, messageBbb, bwrite, bytesAvailable);
                                bwrite += bytesAvailable;
                            } else {
                                throw new EOFException();
                            }

                        }

                        // 设置请求包内容信息
                        remed.setPayload(messageBbb);

                    }

                    // A packet completed after shutdown is dropped instead of handled.
                    if (stopped) {
                        Logger.info(USDKCallManager.TAG_USDK,
                                "receive tcp Packet done=" + stopped);

                        break;
                    }

                    // Zero lengths are the heartbeat reply: it stores the current time in
                    // TcpManager and resets its missed-heartbeat counter.
                    if ((head_len == 0) && (content_len == 0)) {
                        // 心跳包
                        Logger.info(TAG, "服务器响应心跳包");
                        TcpManager.lastSendTime = System.currentTimeMillis();

                        TcpManager.getInstance().resetNoHeartbeatCount();
                    } else {
                        remed.handleResponse(context);
                    }

                } catch (Exception e) {
                    // Any read or handling error, including a timeout, ends the loop; the
                    // exception is kept for notifyException.
                    lastException = e;
                    Logger.warn(TAG, "TCP读线程出现异常Exception=" + lastException.getMessage());
                    Logger.warn(TAG, lastException.toString());
                    break;
                }



                if (!stopped) {
                    Logger.info(TAG, "读线程继续循环");
                }

            }

            // The reader closes the socket once the loop has ended, and only then notifies the
            // listener.
            try {
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
            } catch (Exception e) {
                Logger.warn(TAG, "读线程关闭套接字错误 e=" + e.getMessage());
            }
            Logger.warn(TAG, "读线程退出循环");

            notifyException(lastException);

        }
    };

    /**
     * start readThread
     */
    public void start() {
        // Call once; shutdown nulls the thread reference, so start cannot follow shutdown.
        this.readThread.start();
    }

    /**
     * shutdow readThread
     */
    public void shutdown() {
        Logger.warn(USDKCallManager.TAG_USDKTCPMANAGER, "读线程shutdown");
        // Setting the flag first means the loop will not handle a packet that it finishes reading
        // after this point.
        stopped = true;

        try {

            if (readThread != null) {
                Logger.info(USDKCallManager.TAG_USDKTCPMANAGER,
                        "USDKPacketReader interrupt reader");

                try {
                    readThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                readThread = null;
            }

            if (inputStream != null) {
                Logger.info(USDKCallManager.TAG_USDKTCPMANAGER,
                        "USDKPacketReader close reader");
                try {
                    // The stream is closed and its field cleared here, while the socket itself is
                    // closed by the read thread when its loop exits.
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                inputStream = null;
            }

        } catch (Exception e) {
            Logger.info(USDKCallManager.TAG_USDKTCPMANAGER,
                    "USDKPacketReader shutdown exception="
                            + e.getMessage());
        }

    }

}
