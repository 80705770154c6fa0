/*
 * Parses a server JSON reply that carries per-app settings as integer flags and exposes them as
 * booleans or values. Every flag and call-type accessor first checks isResultOk(), so a non-zero
 * result, a missing data object or a failed field parse yields the default (false or 0) plus a log
 * line. A flag counts as on only when it is exactly 1. getAppName is the only accessor that skips
 * this check.
 */
package com.yx.common.bean;

import android.text.TextUtils;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import org.json.JSONObject;

public class BrandInfoBean {

	private final String TAG = USDKCallManager.TAG_USDK;

	public int result = -1;
	public String msg;
	public BrandInfoData data;

	/**
	 * Absent keys keep Java defaults (null name, 0 flags); success turns true only if every
	 * present key parsed as its expected type.
	 */
	public class BrandInfoData {
		/**
		 * 应用名
		 */
		public String appName;
		public int realCallQueryFlag;
		/**
		 * 是否保存通讯录
		 */
		public int saveAddressBook;
		public int tapeFlag;
		public int cbFlag;
		public int crm;
		public int callType;

		public int vbContacts;

		public boolean success = false;

		public BrandInfoData(JSONObject data) {
			if (data == null) {
				return;
			}
			try {
				if (data.has("appname")) {
					appName = data.getString("appname");
				}

				if (data.has("realcallqueryflag")) {
					realCallQueryFlag = data.getInt("realcallqueryflag");
				}
				if (data.has("vbcontacts")) {
					vbContacts = data.getInt("vbcontacts");
				}
				if (data.has("saveaddressbook")) {
					saveAddressBook = data.getInt("saveaddressbook");
				}

				if (data.has("tapeflag")) {
					tapeFlag = data.getInt("tapeflag");
				}
				if (data.has("cbflag")) {
					cbFlag = data.getInt("cbflag");
				}

				if (data.has("crm")) {
					crm = data.getInt("crm");
				}
				if (data.has("calltype")) {
					callType = data.getInt("calltype");
				}

				// A value of the wrong type, for example "crm":"yes", throws before this line,
				// which leaves success false and the later keys unread.
				success = true;
			} catch (Exception e) {
				Logger.e(TAG, "e=" + e.getLocalizedMessage());
			}

		}

		public boolean isCrm() {
			// Only 1 counts as enabled; 0, 2 or -1 all give false.
			return crm == 1 ? true : false;
		}

		public boolean isCbEnabled() {
			return cbFlag == 1 ? true : false;
		}

		public boolean isSuccess() {
			return success;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		@Override
		public String toString() {
			return "Data [appname=" + appName + ", realcallqueryflag=" + realCallQueryFlag
					+ ", vbcontacts=" + vbContacts + ", tapeflag="
					+ tapeFlag + ", cbflag=" + cbFlag + ", crm=" + crm
					+ ", isSuccess=" + success + "]";
		}

		public boolean isVbContacts() {
			return vbContacts == 1 ? true : false;
		}

		public int getCallType() {
			return callType;
		}

		public boolean isSaveAddressBook() {
			return saveAddressBook == 1 ? true : false;
		}

	}

	public boolean isVbContacts() {
		boolean isVB = false;
		boolean isSuccess = isResultOk();
		if (!isSuccess) {
			Logger.i(TAG, "isSuccess=" + isSuccess);
		} else if (data == null) {
			Logger.i(TAG, "data=" + data);
		} else {
			isVB = data.isVbContacts();
		}
		return isVB;

	}

	public boolean isCrm() {
		boolean isCRM = false;
		boolean isSuccess = isResultOk();
		if (!isSuccess) {
			Logger.i(TAG, "isSuccess=" + isSuccess);
		} else if (data == null) {
			Logger.i(TAG, "data=" + data);
		} else {
			isCRM = data.isCrm();
		}
		return isCRM;

	}

	public boolean isCbEnabled() {
		boolean isCbEnabled = false;
		boolean isSuccess = isResultOk();
		if (!isSuccess) {
			Logger.i(TAG, "isSuccess=" + isSuccess);
		} else if (data == null) {
			Logger.i(TAG, "data=" + data);
		} else {
			isCbEnabled = data.isCbEnabled();
		}
		return isCbEnabled;

	}

	/**
	 * Reads the name without checking isResultOk; a null data object is caught and yields null.
	 */
	public String getAppName() {
		String appName = null;
		try {
			appName = data.appName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appName;
	}

	/**
	 * Never throws: empty or malformed text keeps result -1 and data null, so isResultOk() is
	 * false.
	 */
	public BrandInfoBean(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return;
		}

		try {
			JSONObject object = new JSONObject(jsonString);
			if (object.has("msg")) {
				msg = object.getString("msg");
			}

			if (object.has("result")) {
				result = object.getInt("result");
			}

			if (object.has("data")) {
				JSONObject data = object.getJSONObject("data");
				this.data = new BrandInfoData(data);
			}
		} catch (Exception e) {
			Logger.e(TAG, "e=" + e.getLocalizedMessage());
		}
	}

	@Override
	public String toString() {
		return "USDKBrandInfoBean [data=" + data + ", msg=" + msg + ", result=" + result
				+ "]";
	}

	public boolean isResultOk() {
		// Example: {"result":0,"data":{}} is ok, because an empty data object parses with success
		// true; {"result":0} is not, because data stays null.
		return result == 0 && data != null ? data.isSuccess() : false;
	}

	public static BrandInfoBean parse(String content) {
		return new BrandInfoBean(content);
	}

	public int getCallType() {
		// 0 is returned both when the reply is not ok and when "calltype" is absent, so callers
		// cannot tell these two cases apart.
		int callType = 0;
		boolean isSuccess = isResultOk();
		if (!isSuccess) {
			Logger.i(TAG, "isSuccess=" + isSuccess);
		} else if (data == null) {
			Logger.i(TAG, "data=" + data);
		} else {
			callType = data.getCallType();
		}
		return callType;
	}

	public boolean isSaveAddressBook() {
		boolean IsSaveAddressBook = false;
		boolean isSuccess = isResultOk();
		if (!isSuccess) {
			Logger.i(TAG, "isSuccess=" + isSuccess);
		} else if (data == null) {
			Logger.i(TAG, "data=" + data);
		} else {
			IsSaveAddressBook = data.isSaveAddressBook();
		}
		return IsSaveAddressBook;
	}

}
