/*
 * Sends USDKYxMessage packets on one daemon thread, in the order they were enqueued. enqueue adds
 * to a linked queue under the queue's own monitor and wakes the thread, and take blocks until a
 * packet arrives or the writer is stopped. writeLoop frames each packet by packType: type 1
 * becomes an 8-byte prefix plus the consult payload from USDKCallManager, type 2 becomes a 4-byte
 * zero heartbeat that also updates TcpManager's heartbeat state, and anything else becomes four
 * zero bytes, the header and then the body. When the loop ends it clears the queue and closes the
 * stream and socket; start is called once after construction.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 异步发送包数据
 */
public class PacketWriter {
	private OutputStream outputStream;
	private Socket socket;
	private Thread writerThread;
	/**
	 * Guarded by its own monitor, which is also the object that take waits on and enqueue
	 * notifies.
	 */
	private Queue<USDKYxMessage> messageQueue = new LinkedList<USDKYxMessage>();
	protected boolean stopped = false;
	private Context context = null;
	public static int counter = 0;

	public PacketWriter(OutputStream os, Context context, Socket socket) {
		this.context = context;
		this.stopped = false;
		this.outputStream = os;
		this.socket = socket;
		
		// The thread passes itself in so the loop runs only while it is still this writer's
		// thread.
		this.writerThread = new Thread() {
			public void run() {
				writeLoop(this);
			}
		};
		// Daemon, so a blocked writer does not keep the process alive.
		this.writerThread.setDaemon(true);
	}

	private void writeLoop(Thread thread) {
		while ((!stopped) && thread == writerThread) {
			
			// 处理缓冲队列
			USDKYxMessage packet = take();
			Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "get writePacket packet=" + packet);
			if (packet == null) {
				// take() only returns null once the writer has been stopped
				Logger.warn(USDKCallManager.TAG_USDK, "packet is null");
				return;
			}
			
			try {
				if (packet != null) {
					
					byte[] writePacket = null;
					Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "writePacket packType=" + packet.packType);
					// 衔接操作
					switch (packet.packType) {
					case 1: {
						Logger.info(USDKCallManager.TAG_USDK, "version packet");

						// With a 50-byte consult message the packet is 58 bytes, and bytes 4 to 7
						// are 00 00 00 32.
						byte[] bMsg = USDKCallManager.getPbConsult(UserPrefs.getInstance().getContext());
						int len = bMsg.length;
						writePacket = new byte[4 + 4 + len];
						//消息头长度
						writePacket[0] = 0x00;
						writePacket[1] = 0x00;
						writePacket[2] = 0x00;
						
						writePacket[3] = 0x23;
						
						// body length, big-endian
						writePacket[4] = (byte) (len >> 24 & 0xFF);
						writePacket[5] = (byte) (len >> 16 & 0xFF);
						writePacket[6] = (byte) (len >> 8 & 0xFF);
						writePacket[7] = (byte) (len & 0xFF);
						
						System.arraycopy(bMsg, 0, writePacket, 8, bMsg.length);

						break;
					}
					case 2:
						Logger.info(USDKCallManager.TAG_USDK, "");
						// 当写线程发现是心跳包的时候 做心跳超时的计数
						TcpManager.lastRecvTime = System.currentTimeMillis();
						writePacket = new byte[4];
						writePacket[0] = 0x00;
						writePacket[1] = 0x00;
						writePacket[2] = 0x00;
						writePacket[3] = 0x00;
						TcpManager.getInstance().increaseNoHeartbeatCount();
						break;
					default: {
						int headLength = packet.getHeadLength();
						int bodyLength = packet.getBodyLength();

						byte[] head = packet.getHeadbyte();
						byte[] body = packet.getBodybyte();

						// With a 20-byte header and a 100-byte body the buffer is 124 bytes: 4
						// zero bytes, the header at offset 4, and the body at offset 24.
						writePacket = new byte[headLength + bodyLength + 4];

						int posOffset = 0;

						byte[] bstart = new byte[0];
						System.arraycopy(bstart, 0, writePacket, posOffset, bstart.length);

						// the first four bytes stay zero
						posOffset = posOffset + 4;
						System.arraycopy(head, 0, writePacket, posOffset, headLength);

						if (body != null) {
							posOffset = posOffset + headLength;
							System.arraycopy(body, 0, writePacket, posOffset, bodyLength);
						}
						
						break;
					}
					}

					// A failed write or flush throws, breaks the loop and leads to the cleanup
					// below.
					outputStream.write(writePacket);

					outputStream.flush();

				}
				if (!stopped) {
					Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "");
				}
			} catch (Exception e) {
				Logger.warn(USDKCallManager.TAG_USDK, "写线程出现异常Exception=" + e.getMessage());
				break;
			}
		}
		
		Logger.warn(USDKCallManager.TAG_USDKTCPMANAGER, "写线程退出循环");
		
		try {
			Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "queue writer will close");
			// Any packets still queued are dropped unsent.
			synchronized (messageQueue) {
				messageQueue.clear();
			}
			outputStream.close();
			if(socket != null)
				socket.close();
		} catch (Exception e) {
			Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "queue writer will close  exception=" + e.getMessage());
		}
	}

	/**
	 * Once stopped, packets are discarded with only a log line.
	 */
	public void enqueue(USDKYxMessage packet) {
		if (!stopped) {
			Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "add message to queue");

			synchronized (messageQueue) {
				messageQueue.add(packet);
				messageQueue.notifyAll();
			}
		} else {
			Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "do not add message to queue");
		}
	}

	/**
	 * get packet
	 * 
	 * @return
	 */
	public USDKYxMessage take() {
		USDKYxMessage packet = null;
		// The loop re-polls after every wake-up or interrupt; it returns null once stopped, unless
		// a packet was polled in that same pass.
		while (!stopped) {
			// The queue is read and waited on under one lock, so a packet added in between
			// cannot go unnoticed.
			synchronized (messageQueue) {
				packet = messageQueue.poll();
				if (packet != null || stopped) {
					break;
				}
				try {
					Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "queue wait");
					messageQueue.wait();
				} catch (Exception e) {
					Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "queue had Interrupted");
				}
			}
		}
		Logger.info(USDKCallManager.TAG_USDKTCPMANAGER, "queue return packet");
		return packet;
	}

	/**
	 * open the writer
	 */
	public void start() {
		// A Thread can be started only once; a second call throws IllegalThreadStateException.
		this.writerThread.start();
	}

	/**
	 * stop the writer
	 */
	public void stop() {
		Logger.warn(USDKCallManager.TAG_USDKTCPMANAGER, "");
		// The flag is set before notifying, so a waiting take wakes, sees it, and returns null.
		stopped = true;
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
		
		try {
			// Closing the stream also makes a write in progress fail, which ends the loop.
			outputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
