/*
 * Holds one received packet: a header decoded by the call engine into JSON on the PackExtras, the
 * raw payload, and the body text derived from that payload. setPayload decodes the body at once,
 * choosing gunzip and StringCodec from header flags, so parseImHeader has to run before
 * setPayload. handleResponse parses the body text into the JSON body model and acts on the
 * packet's type and op: login result, a new login carrying the randcode, logout, a move to another
 * CS, or a heartbeat. For types 0 and 10 it then re-frames the packet as a length prefix, the
 * re-encoded header and the payload, and passes it to the call engine; any other type returns
 * after a warning.
 */
package com.yx.network.tcp;

import android.content.Context;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.common.codec.StringCodec;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkUtil;
import com.yx.network.http.USDKCsAddressUtil;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.datapack.DataPack;
import com.yx.usdk.datapack.PackExtras;
import com.yx.usdk.login.LoginDataPack;
import com.yx.usdk.login.LoginManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

/**
 * 解析数据包
 */
public class PacketParser {

	/**
	 * Log tag shared with the rest of the USDK call code.
	 */
	private final static String TAG = USDKCallManager.TAG_USDK;
	/**
	 * 数据包的内容部分
	 */
	private byte[] payload = null;
	/**
	 * 消息头部
	 */
	public PackExtras header = null;
	/**
	 * 几位内容JSON格式
	 */
	public USDKJsonBodyModel body = null;
	/**
	 * 消息体
	 */
	public String bodyText = "";

	/**
	 * After construction header and body are never null; the header JSON is filled in later by
	 * parseImHeader.
	 */
	public PacketParser() {
		header = new PackExtras();
		body = new USDKJsonBodyModel();
	}

	/**
	 * 处理服务器应答
	 * 
	 * @param context
	 */
	public void handleResponse(Context context) {
		// The body model is parsed first so that getRandcode in op 5 reads this packet's values.
		body.ResponseBody(bodyText);
		int op = header.getIntExtra("");
		int orderType = header.getIntExtra("type");
		int result = header.getIntExtra("");

		Logger.info(TAG, "消息头 head  op = " + op + " type = " + orderType + "" + result);
		Logger.info(TAG, "" + bodyText);
		// Type 0 is dispatched on op, type 10 goes straight to forwarding, and any other type
		// returns here without forwarding.
		switch (orderType) {
		case 0:
			switch (op) {
			case 1:
				// 处理登录结果应答
				LoginManager.onLoginResult(context, this);
				break;
			case 5:
				Logger.info(USDKCallManager.TAG_USDK, "");

				// Builds a fresh login pack, copies in the randcode from this response's body, and
				// queues it on the current TCP connection.
				LoginDataPack loginDataPack = (LoginDataPack) DataPack.createPack(context, 0, 1, "");

				loginDataPack.randcode = body.getRandcode();
				
				USDKYxMessage mMessage = new USDKYxMessage(loginDataPack.getHeaderBytes(), loginDataPack.getBodyBytes(),
						loginDataPack.getHeaderLength(), loginDataPack.getBodyLength());

				TcpManager.getInstance().sendPacket(mMessage);

				break;
			case 6:
				Logger.info(USDKCallManager.TAG_USDK, "");
				// The connection is dropped before the stored user state is logged out.
				TcpManager.getInstance().disconnectTcp(context);
				
				UserPrefs.getInstance().logout(context);
				break;
			case 7:
				// 1、断开当前连接；2、获取一台最好的CS；3、连接该CS
				Logger.info(USDKCallManager.TAG_USDK, "");
				// Disconnecting first means connectBestCs starts from no connection; both
				// callbacks only log, so a failure leaves the client disconnected.
				TcpManager.getInstance().disconnectTcp(context);
				USDKCsAddressUtil.connectBestCs(context, new USDKCallBack() {

					@Override
					public void onSuccess(Object object) {
						Logger.info(USDKCallManager.TAG_RESPONSEDATA, "getCsAndConnectTcp onSuccess");

					}

					@Override
					public void onFailed(Object object) {
						Logger.info(USDKCallManager.TAG_RESPONSEDATA, "getCsAndConnectTcp onFailed");

					}
				});
				break;
			case 8:
				// 心跳超时
				Logger.info(USDKCallManager.TAG_USDK, "服务器下发心跳超时");
				TcpManager.getInstance().sendHeartBeat();
				break;

			default:
				Logger.warn(USDKCallManager.TAG_USDK, "" + op);
				break;
			}
			break;
		case 10:
			break;
		default:
			Logger.warn(TAG, "" + orderType + "" + op);
			return;
		}

		// report the current network type to the call engine
		if (header.getIntExtra("") == 1) {
			if (NetworkUtil.getNetworkType(context) == 0) {
				UGoManager.getInstance().pub_UGoUpdateSystemState(0);

			} else {
				UGoManager.getInstance().pub_UGoUpdateSystemState(1);
			}
		}

		byte[] mHeadFlagBuffer = {};

		// 长度不包含这个2个字节
		byte[] mLenBuffer = new byte[] { (byte) (getBodyLength() >> 8 & 0xFF),
				(byte) (getBodyLength() & 0xFF), };

		// Total size is 2 plus header plus body; with a 20-byte header and a 300-byte payload this
		// gives 322, and the prefix bytes are 0x01, 0x2C, the low 16 bits of the body length.
		byte[] mIMData = new byte[mHeadFlagBuffer.length + mLenBuffer.length + getHeadLength() + getBodyLength()];

		int offset = 0;
		System.arraycopy(mHeadFlagBuffer, 0, mIMData, 0, mHeadFlagBuffer.length);
		offset += mHeadFlagBuffer.length;

		System.arraycopy(mLenBuffer, 0, mIMData, offset, mLenBuffer.length);
		offset += mLenBuffer.length;

		// getHeadBytes re-encodes the header on each call, and getHeadLength encodes it again to
		// measure it.
		System.arraycopy(getHeadBytes(), 0, mIMData, offset, getHeadLength());
		offset += getHeadLength();
		// With no payload the body length is 0, so nothing follows the header.
		if (getPayload() != null) {
			System.arraycopy(getPayload(), 0, mIMData, offset, getBodyLength());
		}
		UGoManager.getInstance().pub_UGoTcpRecvMsg(mIMData.length, mIMData);

	}

	public void setPayload(byte[] payload) {
		this.payload = payload;
		// Decoding happens here, so the header flags must already be set by parseImHeader.
		decodeBody();
	}

	/**
	 * 解析IM头部
	 * 
	 * @param bytes
	 */
	public void parseImHeader(byte[] bytes) {
		try {
			UGoAPIParam.ImPbPara imPara = new UGoAPIParam.ImPbPara();
			imPara.pb_buf = bytes;
			imPara.pb_length = bytes.length;

			// If decoding or JSON parsing throws, header.json keeps its previous value and only a
			// warning is logged.
			String imStr = UGoManager.getInstance().pub_UgoImHeaderDecode(imPara);
			JSONObject headJsonObject = new JSONObject(imStr);

			header.json = headJsonObject;

		} catch (Exception e) {
			Logger.warn(TAG, "" + e.getLocalizedMessage());
		}
	}

	public byte[] getHeadBytes() {
		return header.encodeHeader();
	}

	public byte[] getPayload() {
		return payload;
	}

	public void decodeBody() {
		// Reset first so that a null payload leaves the text empty rather than stale.
		bodyText = "";
		if (payload != null) {
			// The outer flag chooses gunzip before decoding; the inner flag chooses StringCodec
			// over the platform default charset.
			if (header.getIntExtra("") == 1) {
				// compressed payload
				byte[] dedata = decompress(payload);
				if (header.getIntExtra("") == 1) {
					bodyText = StringCodec.decode(dedata);
				} else {
					bodyText = new String(dedata);
				}
			} else {
				if (header.getIntExtra("") == 1) {
					bodyText = StringCodec.decode(payload);
				} else {
					bodyText = new String(payload);
				}
			}
		}
	}

	public String getBodyText() {
		// Callers get an empty string instead of null.
		return bodyText == null ? "" : bodyText;
	}

	/**
	 * 获取头部长度
	 * 
	 * @return
	 */
	public int getHeadLength() {
		// The whole header is encoded just to measure it.
		return getHeadBytes().length;
	}

	/**
	 * 获取内容的长度
	 * 
	 * @return
	 */
	public int getBodyLength() {
		return payload == null ? 0 : payload.length;
	}

	// 服务端解压
	public byte[] decompress(byte[] data) {
		// Stays null when the stream throws, so any partial output is discarded.
		byte[] output = null;

		try {
			java.io.ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
			GZIPInputStream gzipInputStream = new GZIPInputStream(byteArrayInputStream);

			byte[] buffer = new byte[1024];
			int offset = -1;

			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// Reads in 1024-byte chunks until the GZIP stream reports end of data with -1.
			while ((offset = gzipInputStream.read(buffer, 0, buffer.length)) != -1) {
				byteArrayOutputStream.write(buffer, 0, offset);
			}
			output = byteArrayOutputStream.toByteArray();

			byteArrayOutputStream.flush();
			byteArrayOutputStream.close();

			gzipInputStream.close();
			byteArrayInputStream.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
		return output;
	}
}
