/*
 * Parses the JSON reply of the CS address request into a bean holding the result code, its text
 * and the address list.
 */
package com.yx.network.http;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * USDK 获取CS地址接口返回结果
 *
 */
public class USDKCsAddressBean {
	public int result = -1;
	public String result_txt = "";

	public ArrayList<String> csaddr;


	public USDKCsAddressBean() {
	}

	//解析接口返回的字符串
	public static USDKCsAddressBean parseResult(String executeSync) {
		// Empty or null input gives null. Any other input gives a bean, even when parsing fails
		// part way; result stays -1 and result_txt stays empty unless those keys were read before
		// the failure.
		if (TextUtils.isEmpty(executeSync)) {
			return null;
		}
		USDKCsAddressBean bean = new USDKCsAddressBean();

		try {
			JSONObject csInfo = new JSONObject(executeSync);
			if (csInfo.has("result")) {
				bean.result =  csInfo.getInt("result");
			}

			if (csInfo.has("result_txt")) {
				bean.result_txt = csInfo.getString("result_txt");
			}


			if (csInfo.has("data")) {
				JSONObject dataObj = csInfo.getJSONObject("data");
				if (dataObj != null) {
					JSONArray csAddressArray = dataObj.getJSONArray("csaddr");
					// csaddr stays null unless the array has at least one entry. A "data" object
					// without "csaddr" throws, and the exception is caught below.
					if (csAddressArray!= null && csAddressArray.length() > 0) {
							bean.csaddr = new ArrayList<String>();
							bean.csaddr.clear();
							for (int i = 0; i < csAddressArray.length(); i++) {
								String str = csAddressArray.getString(i);
								bean.csaddr.add(str);
							}
					}

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

}
