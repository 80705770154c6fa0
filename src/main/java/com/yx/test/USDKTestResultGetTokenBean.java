/*
 * Adds a getToken accessor to ResultGetTokenBean that returns the token from getInfo(). If that
 * lookup throws, it prints the stack trace and returns null.
 */
package com.yx.test;

import com.yx.common.net.bean.result.ResultGetTokenBean;

import org.json.JSONObject;

public class USDKTestResultGetTokenBean extends ResultGetTokenBean {

	public USDKTestResultGetTokenBean(JSONObject jsonObj) throws Exception {
		super(jsonObj);
	}
	
	public String getToken(){
		String mToken = null;
		try {
			mToken = this.getInfo().getToken();
		} catch (Exception e) {
			mToken = null;
			e.printStackTrace();
		}
		return mToken;
	}

}
