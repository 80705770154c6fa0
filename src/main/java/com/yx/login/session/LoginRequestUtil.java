/*
 * Wraps the login calls of LoginApi. identifyAsync and loginAsync each start a new thread and pass
 * the JSON reply to the caller's callback, or the string "1" when there is no reply. refreshSsid
 * blocks the calling thread and saves a new ssid in UserPrefs on success. computeSign builds a
 * request signature from a query string and an app key. The async calls take their host from
 * UsdkHttpClient.currentHost, while refreshSsid builds its URL from getHostUrl() plus
 * refreshSsidPath.
 */
package com.yx.login.session;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.CipherUtils;
import com.yx.contacts.Logger;
import com.yx.login.USDKLoginCallBack;
import com.yx.login.USDKRequestIdentifyCallBack;
import com.yx.login.api.LoginApi;
import com.yx.usdk.call.USDKCallManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从网络请求登录和验证，进行线程包装，然后回调给上层
 * 
 */
public class LoginRequestUtil {

	/**
	 * 取出参数值排序拼接，再加上appkey计算签名
	 */
	public static String computeSign(String source, String appkey) {
		// Keeps only the text after the first '?'; with no '?', indexOf gives -1, so the whole
		// string is used. Keys are dropped and only values are signed: "x?b=2&a=1" signs "12"
		// followed by appkey.
		source = source.substring(source.indexOf("?") + 1);
		String[] params = source.split("&");
		if (params != null) {
			List<String> arrList = new ArrayList<String>();
			for (int i = 0; i < params.length; i++) {
				String tmp = "";
				int index = params[i].indexOf("=");
				// A pair with no '=' still adds an empty value, so it takes part in the sort but
				// adds nothing to the signed text.
				if (index >= 0) {
					tmp = params[i].substring(index + 1);
				}
				arrList.add(tmp);
			}

			// Values are sorted while still URL-encoded and decoded only afterwards, so the order
			// follows the encoded form.
			Collections.sort(arrList, new Comparator<Object>() {
				public int compare(Object o1, Object o2) {
					return ((String) o1).compareTo((String) o2);
				}
			});

			StringBuffer strBuf = new StringBuffer();
			for (int i = 0, SIZE = arrList.size(); i < SIZE; i++) {
				strBuf.append(URLDecoder.decode(arrList.get(i)));
			}
			strBuf.append(appkey);

			String sign = CipherUtils.digest(strBuf.toString());
			return sign;
		} else {
			return "";
		}
	}

	/**
	 * 异步请求account.identify，结果回调给上层
	 * 
	 */
	public static void identifyAsync(final Context context,
			final String appId, final String appKey, final String amount,
			final String code, final USDKRequestIdentifyCallBack callback) {
		// The callback runs on this new thread, so a caller that updates the UI must switch
		// threads itself.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String serviceUrl = UsdkHttpClient.currentHost;
				JSONObject result = LoginApi.identify(context, serviceUrl, appId,
						appKey, amount, code);
				if (result == null) {
					callback.identifyResult("1");
				} else {
					callback.identifyResult(result.toString());
				}
			}

		}).start();
	}

	/**
	 * 
	 * @Description:异步登录
	 */
	public static void loginAsync(final Context context, final String appId,
			final String appKey, final String amount, final String password,
			final String ssid, final USDKLoginCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String serviceUrl = UsdkHttpClient.currentHost;
				JSONObject result = LoginApi.login(context, serviceUrl, appId,
						appKey, amount, password, ssid);
				if (result == null) {
					callback.loginResult("1");
				} else {
					callback.loginResult(result.toString());
				}
			}

		}).start();
	}

	/**
	 * 
	 * @Description:同步换新的ssid
	 */

	public static boolean refreshSsid(final Context context,
			final String ssid, final String appId, final String domain,
			String accountId) {
		// Runs on the caller's thread. It returns true only when the reply has result 0 and a
		// non-empty ssid, which is then saved. A missing key throws JSONException and yields
		// false.
		boolean isSuccess = false;
		String serviceUrl = UsdkHttpClient.getHostUrl()
				+ UsdkHttpClient.refreshSsidPath;

		JSONObject result = LoginApi.refreshSsid(context, serviceUrl, appId,
				domain, accountId, ssid);
		if (result == null) {
			Logger.d(USDKCallManager.TAG_USDK, "换取新ssid 返回结果为空");
			isSuccess = false;
		} else {
			try {
				int checkFlag = result.getInt("result");
				if (checkFlag == 0) {

					String shortSsid = result.getString("ssid");
					Logger.d("换取新ssid成功", "");
					if (!TextUtils.isEmpty(shortSsid)) {
						isSuccess = true;
						UserPrefs.getInstance().setSsid(context, shortSsid);
					} else {
						isSuccess = false;
					}
				} else {
					isSuccess = false;
				}
			} catch (JSONException e) {
				isSuccess = false;
				e.printStackTrace();
			}
		}
		return isSuccess;

	}

}
