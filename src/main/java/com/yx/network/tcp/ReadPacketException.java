/*
 * Carries a numeric read-side error code; codes for this side are declared in the range 100 to
 * 199.
 */
package com.yx.network.tcp;

public class ReadPacketException {
	// 读端错误时
	public static final int CODE_MIN = 100;
	public static final int CODE_MAX = 199;
	public int code;

	public ReadPacketException(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "USDKReadPacketException [code=" + code + "]";
	}

}
