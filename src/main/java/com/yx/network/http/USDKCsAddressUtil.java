/*
 * Fetches the CS address list over HTTP and applies the RTPP and STUN parts of the reply to
 * UGoManager. It then replaces TcpManager.imServerAddresses with the fetched list, connects, and
 * reports the outcome through a USDKCallBack. selectFastestCs instead times UDP round trips to
 * every address on a thread pool and rewrites the same shared list in order of measured delay,
 * putting the last connected address first when its delay is close to the best. That address and
 * the time it was saved are kept in shared preferences under the two keys below.
 */
package com.yx.network.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.net.bean.result.ResultGetCSAddrBean;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.TaskExecutor;
import com.yx.common.storage.SharedPrefsHelper;
import com.yx.contacts.IpValidator;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkTypeUtil;
import com.yx.network.tcp.TcpManager;
import com.yx.usdk.call.USDKCallManager;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用USDK获取CS地址
 */
public class USDKCsAddressUtil {

	private static final long CONNECT_TIME_BY_HOUR = 12;
	public static final String LAST_CONNECTED_KEY = "cs_last_connected";
	public static final String LAST_CONNECTED_TIME_KEY = "cs_last_connected_time";

	public static void setLastConnected(Context context,String cs){
		SharedPrefsHelper.putValue(context,LAST_CONNECTED_KEY , cs);
	}


	public static String getLastConnected(Context context){
		return (String) SharedPrefsHelper.getValue(context,LAST_CONNECTED_KEY,"");
	}

	public static void setLastConnectedTime(Context context,long time){
		SharedPrefsHelper.putValue(context,LAST_CONNECTED_TIME_KEY,time);
	}


	/**
	 * A stored time of 0, the default when nothing was saved, gives the hours since 1970, far
	 * above the 12-hour window. Integer division truncates, so 12 h 59 min counts as 12.
	 */
	public static long getHoursSinceLastConnected(Context context){
		long time = (long) SharedPrefsHelper.getValue(context,LAST_CONNECTED_TIME_KEY,0L);
		return (System.currentTimeMillis() - time) / 1000 / 3600;
	}
	/**
	 * 服务器返回cs地址结果
	 */
	public interface CSRequestCallBack {
		void requestSuccess();
		void requstFaild();
	}

	/**
	 * 获取cs地址并连接TCP
	 *
	 * @param context
	 * @param callBack
	 */
	public static void connectBestCs(final Context context,final USDKCallBack callBack) {
		Logger.print(USDKCallManager.TAG_USDK, "getCsAndConnectTcp");
		TaskExecutor.execute(new Runnable() {
			public void run() {
				//先获取cs地址
				UsdkHttpClient.getInstance().getAddr(context,new IUSDKHttpCallback() {
					@Override
					public void onSuccess(Object responseInfo) {
						// If parsing yields null, callBack gets neither onSuccess nor onFailed.
						ResultGetCSAddrBean csAddrBean = ResultGetCSAddrBean.getBeanResultGetCSAddrFromJson((String) responseInfo);
						if (csAddrBean != null) {
							// RTPP and STUN settings are applied from any parsed reply, before its
							// success flag is checked.
							applyRtppAndStunConfig(context, csAddrBean);
							// When the CS list is missing or empty, onFailed of callBack is
							// called.
							if (csAddrBean.isSuccess() && csAddrBean.cs_result != null
									&& csAddrBean.cs_result.data != null
									&& csAddrBean.cs_result.data.csaddr.size() > 0) {
								//替换cs地址列表
								TcpManager.imServerAddresses.clear();
								// The fetched list replaces TcpManager's shared list in place, and
								// connect then reads from it. The result of connect decides which
								// callback method runs.
								TcpManager.imServerAddresses.addAll(csAddrBean.cs_result.data.csaddr);
								//连接服务器
								boolean isConnected =TcpManager.getInstance().connect(context);
								Logger.print(USDKCallManager.TAG_USDK, "getCsAndConnectTcp isConnected=" + isConnected);
								if(isConnected){
									if(callBack!=null){
										callBack.onSuccess(null);
									}
								}else{
									if(callBack!=null){
										callBack.onFailed(null);
									}
								}

							} else if (callBack != null) {
								callBack.onFailed(null);
							}
						}

					}

					@Override
					public void onFailed(Object errorInfo) {
						Logger.print(USDKCallManager.TAG_USDK, "getCsAndConnectTcp  onFailed  result=" + errorInfo);
						if(callBack!=null){
							callBack.onFailed(errorInfo);
						}
					}
				});


			}
		});
	}

	/**
	 * 选择最优质的服务器地址
	 *
	 * @param cslist
	 * @param timeout
	 */
	public static void selectFastestCs(Context context,ArrayList<String> cslist, final long timeout) {
		// Blocks until every address has been probed, then rewrites TcpManager.imServerAddresses
		// by measured delay. A null list returns at once and leaves the shared list untouched.
		if (cslist == null) {
			return;
		}
		final int PING_COUNT = 5;
		final int SOCKET_TIMEOUT = 1000;
		final ArrayList<CsDelayInfo> iplist = new ArrayList<CsDelayInfo>();
		//多线程检测最优ip
		ThreadPoolExecutor executor = new ThreadPoolExecutor(15, 30, 60, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(30), new ThreadPoolExecutor.CallerRunsPolicy());
		// The last connected address is probed too if it was saved at most 12 whole hours ago. It
		// is appended to cslist itself, so the caller's list grows by one; an address already in
		// the list is then probed twice.
		String localCs = getLastConnected(context);
		if (!TextUtils.isEmpty(localCs)) {//把上次连接成功的cs地址也加入遍历
			long lastConnectedInterval = getHoursSinceLastConnected(context);
			if (lastConnectedInterval <= CONNECT_TIME_BY_HOUR) {
				cslist.add(localCs);
			}
		}
		for (int i = 0; i < cslist.size(); i++) {
			final String ipAndPort = cslist.get(i);
			Log.i(TcpManager.TAG, "ipAndPort==" + ipAndPort);
			final String Ip;
			final int aimSocketPort;
			int count = ipAndPort.lastIndexOf(":");
			if (count > 6) {
				String port = ipAndPort.substring(count + 1);
				int aimSocketPort_1 = 0;
				try {
					aimSocketPort_1 = Integer.valueOf(port);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}
				Ip = ipAndPort.substring(0, count);
				aimSocketPort = aimSocketPort_1;
			} else {
				Ip = ipAndPort;
				aimSocketPort = 0;
			}
			final int port = aimSocketPort == 0 ? 518 : aimSocketPort;
			final String ip = Ip;

			executor.execute(new Runnable() {
				@Override
				public void run() {
					int ping = 0;
					int LOST_COUNT = 0;
					try {
						String recvStr = "";
						long TIME_OUT = timeout;
						int PACKET_SIZE = 1024;

						long BEGIN_TIME = System.currentTimeMillis();

						long millisecond = 0;
						int loseRate;
						// Runs up to PING_COUNT rounds, but no new round starts once timeout ms
						// have passed since the first. A round begun just before that can still
						// wait up to SOCKET_TIMEOUT more on receive.
						while (ping < PING_COUNT && (System.currentTimeMillis() - BEGIN_TIME) < TIME_OUT) {
							ping++;
							long sTime = System.currentTimeMillis();
							try {
								String str = "pong " + ping;
								byte data[] = str.getBytes();

								InetAddress address = InetAddress.getByName(ip);
								DatagramPacket sendPacket = new DatagramPacket(data, data.length, address, port);

								// Each round uses a fresh socket with a 1000 ms receive timeout. A
								// timeout raises an IOException, which is counted as a lost round.
								DatagramSocket receiver = new DatagramSocket();
								try {
									receiver.setSoTimeout(SOCKET_TIMEOUT);

									receiver.send(sendPacket);

									byte data2[] = new byte[PACKET_SIZE];
									DatagramPacket receivePacket = new DatagramPacket(data2, data2.length);
									receiver.receive(receivePacket);
									recvStr = new String(receivePacket.getData(), 0, receivePacket.getLength());
								} finally {
									receiver.close();
								}
								Log.i(TcpManager.TAG, "recvStr = " + recvStr);
								if (recvStr != null && recvStr.length() > 0) {
									// Only replies add time, and the average below divides by
									// the replies. For example, 3 replies of 40 ms out of 5 probes
									// gives 120/3 = 40 ms and a lossRate of 40.
									millisecond += (System.currentTimeMillis() - sTime);
								} else {
									LOST_COUNT++;
								}
							} catch (UnknownHostException e) {
								LOST_COUNT++;
								e.printStackTrace();
							} catch (IOException f) {
								LOST_COUNT++;
								f.printStackTrace();
							}
						}

						double CURRENT_TIME;
						// When every round is lost, the delay becomes 9999999, so this address
						// sorts last. Otherwise the loss rate is rounded to a whole percent: 1
						// lost of 3 gives 33.33, formatted as 33.
						if (ping == LOST_COUNT) {
							loseRate = 100;
							CURRENT_TIME = 9999999.0;
						} else {
							DecimalFormat df = new DecimalFormat("0");
							loseRate = Integer.parseInt(String.valueOf(df
									.format(((double) LOST_COUNT / (double) ping) * 100)));
							CURRENT_TIME = (double) millisecond / (double) (ping - LOST_COUNT);
						}
						final CsDelayInfo ipInfo = new CsDelayInfo();
						ipInfo.lossRate = loseRate;
						ipInfo.delay = (int) CURRENT_TIME;
						ipInfo.ip = ipAndPort;
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : CURRENT_TIME:" + CURRENT_TIME);
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : PING_COUNT:" + ping);
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : LOST_COUNT:" + LOST_COUNT);
						// Probes run on many threads, so additions to the shared result list
						// synchronize on it.
						synchronized (iplist) {
							iplist.add(ipInfo);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						// An unexpected failure records a delay of 1999 (the int cast of 1999.99)
						// and a loss rate of 0. The address stays in the list and sorts ahead of
						// addresses that lost every round.
						final CsDelayInfo ipInfo = new CsDelayInfo();
						ipInfo.lossRate = 0;
						ipInfo.delay = (int) 1999.99;
						ipInfo.ip = ipAndPort;
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : CURRENT_TIME:" + 1999.99);
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : PING_COUNT:" + ping);
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : LOST_COUNT:" + LOST_COUNT);
						synchronized (iplist) {
							iplist.add(ipInfo);
						}
					} catch (Throwable t) {
						//记录失败结果后继续抛出
						final CsDelayInfo ipInfo = new CsDelayInfo();
						ipInfo.lossRate = 0;
						ipInfo.delay = (int) 1999.99;
						ipInfo.ip = ipAndPort;
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : CURRENT_TIME:" + 1999.99);
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : PING_COUNT:" + ping);
						Log.i(TcpManager.TAG, "ipPort=" + ipAndPort + " : LOST_COUNT:" + LOST_COUNT);
						synchronized (iplist) {
							iplist.add(ipInfo);
						}
						throw t;
					}
				}
			});

		}
		executor.shutdown();
		// Waits until every submitted probe has finished.
		while (!executor.isTerminated()) {
			try {
				// An interrupt only restarts the wait, so this method does not return until all
				// probes have ended.
				executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Ordering uses delay only. An empty result, as from an empty cslist, leaves TcpManager's
		// list as it was.
		CsDelayInfo.sortByDelay(iplist);
		if (iplist.size() > 0) {
			if (TcpManager.imServerAddresses.size() > 0) {
				TcpManager.imServerAddresses.clear();
			}
			//加入优先列表
			//判断上次连接的地址能否加入优先列表
			if (!TextUtils.isEmpty(getLastConnected(context))) {
				// The last connected address moves to the front if its delay is within 50 ms of
				// the best. With a best of 30 ms, a last-connected delay of 75 ms goes first and
				// 85 ms does not. Only its first matching entry moves, and it is removed from
				// iplist so the loop below does not add it again.
				int delay = iplist.get(0).delay;//最小延时
				for (int i = 0; i < iplist.size(); i++) {
					Log.i(TcpManager.TAG, "iplist.get(i).ip==" + iplist.get(i).ip + ", iplist.get(i).delay==" + iplist.get(i).delay + ", delay" + delay);
					Log.i(TcpManager.TAG, "CsAddressUtil.getCurrtentCs()=" + getLastConnected(context));
					if (getLastConnected(context).equals(iplist.get(i).ip) && (iplist.get(i).delay + 50 >= delay && iplist.get(i).delay - 50 <= delay)) {
						//上次连接的cs在优先列表允许范围内延时
						TcpManager.imServerAddresses.add(iplist.get(i).ip);
						iplist.remove(i);
						break;
					}
				}
			}
			for (int i = 0; i < iplist.size(); i++) {
				TcpManager.imServerAddresses.add(iplist.get(i).ip);
			}
		}
	}


	/**
	 * Pushes RTPP server and STUN settings from the reply into UGoManager, then starts NAT type
	 * detection for the current network type.
	 */
	public static void applyRtppAndStunConfig(Context context,ResultGetCSAddrBean csAddrBean) {
		if (csAddrBean != null) {
			if(csAddrBean.rtpp_result!=null && csAddrBean.rtpp_result.data!=null && csAddrBean.rtpp_result.data.addrs!=null) {
				try {
					List<String> ip_list = csAddrBean.rtpp_result.data.addrs;
					JSONArray rtpp_jsonArray = new JSONArray();
					// Takes at most the first 10 entries. Each must be a valid "ip:port" or a bare
					// valid ip, and a bare ip is stored with port 0. The kept entries are sent as
					// a JSON array of {ip, port} objects, together with the length of that JSON
					// string.
					for (int i = 0; i < Math.min(10, ip_list.size()); i++) {
					    JSONObject rtpp_jsonObject = new JSONObject();
						String[] ip_port = ip_list.get(i).split(":");
						if (ip_port.length == 2 && IpValidator.isValidIp(ip_port[0]) && IpValidator.isValidPort(ip_port[1])
								|| ip_port.length == 1 && IpValidator.isValidIp(ip_port[0])) {
                            int port = 0;
                            if (ip_port.length == 2) {
								try {
									port = Integer.valueOf(ip_port[1]);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							rtpp_jsonObject.put("ip", ip_port[0]);
							rtpp_jsonObject.put("port", port);
							rtpp_jsonArray.put(rtpp_jsonObject);
						}
					}
					// The config is set only if at least one entry passed validation.
					if(rtpp_jsonArray.length()>0) {
						UGoAPIParam.RtppSrvConfig configilce = new UGoAPIParam.RtppSrvConfig();
                        configilce.rtppcfg = rtpp_jsonArray.toString();
						configilce.rtp_list_length = configilce.rtppcfg.length();
						UGoManager.getInstance().pub_UGoSetConfig(3, configilce, 0);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
			int NET_TYPE = NetworkTypeUtil.getNetType(context);
			if (csAddrBean.stun_result != null &&  csAddrBean.stun_result.data != null && csAddrBean.stun_result.data.addrs!=null) {
				try {
					List<String> ip_list = csAddrBean.stun_result.data.addrs;
					// Among the first 10 entries, only the first whose whole text passes isValidIp
					// is set as the STUN server, with ICE enabled.
					for (int i = 0; i < Math.min(10, ip_list.size()); i++) {
						String ip_port = ip_list.get(i);
						if(IpValidator.isValidIp(ip_port)) {
							UGoAPIParam.IceConfig configilce = new UGoAPIParam.IceConfig();
							configilce.ice_enabled = true;
							configilce.stun_server = ip_port;
							UGoManager.getInstance().pub_UGoSetConfig(2, configilce, 0);
							break;
						}
					}
					// NAT detection runs whether or not a STUN list exists, but an exception
					// thrown earlier in this block skips it.
					UGoManager.getInstance().pub_UGoDetectNatType(NET_TYPE);
				}catch (Exception e){
					e.printStackTrace();
				}
			} else {
				UGoManager.getInstance().pub_UGoDetectNatType(NET_TYPE);
			}

		}

	}
}
