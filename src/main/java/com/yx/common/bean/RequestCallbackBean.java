/*
 * Reads only the integer "result" from a server reply; isSuccess() is true only for 0, while empty
 * or malformed text keeps the -1 default and counts as failure.
 */
package com.yx.common.bean;

import android.text.TextUtils;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestCallbackBean {

	private static final String TAG = USDKCallManager.TAG_USDK;

	/**
	 * 0:成功 -1 代表失败
	 */
	private int result = -1;

	/**
	 * All keys other than "result" are ignored.
	 */
	public RequestCallbackBean(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return;
		}
		try {
			JSONObject object = new JSONObject(jsonString);

			if (object.has("result")) {
				result = object.getInt("result");
			}
		} catch (JSONException e) {
			Logger.e(TAG, "解析USDKRequestCallbackBean异常 e=" + e.getLocalizedMessage());
		}
	}

	public boolean isSuccess() {
		return result == 0 ? true : false;
	}

	public static RequestCallbackBean parse(String content) {
		return new RequestCallbackBean(content);
	}

}
