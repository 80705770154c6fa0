/*
 * Holds a server reply carrying a conversation user's avatar URL and display text, parses it from
 * JSON, and fetches it over HTTP. fetchUserInfo hands its query arguments to
 * UsdkHttpClient.queryUserProperty. The raw success result is cast to String and parsed by
 * fromJson. The caller's callback gets onSuccess only when parsing worked and the result code is
 * 0; every other outcome goes to onFailed with the raw response.
 */
package com.yx.common.bean;

import android.content.Context;

import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import org.json.JSONObject;

/**
 * 会话页面中用户的头像和昵称
 */
public class TalkUserInfoBean {

	public UserData data;
	public String msg;
	public int result;
	
	/**
	 * A result code of exactly 0 counts as success; fetchUserInfo routes any other code to
	 * onFailed.
	 */
	public boolean isSuccess() {
		return result == 0;
	}
	

	@Override
	public String toString() {
		return "TalkUserInfoBean [data=" + data + ", msg=" + msg + ", result="
				+ result + "]";
	}


	public static class UserData {
		public String avatarUrl;//图像地址
		public String showText;//昵称
		@Override
		public String toString() {
			return "Data [avatarUrl=" + avatarUrl + ", showText=" + showText
					+ "]";
		}
		
	}
	/**
	 * parse user info from json data
	 */
	public static TalkUserInfoBean fromJson(String json){
		TalkUserInfoBean bean = null;
		try{
			// msg, result, data.avatarUrl and data.showText are all required, because getString,
			// getInt and getJSONObject throw when a key is missing. The catch then resets bean to
			// null, so callers get either a fully filled bean or null, never a partial one.
			JSONObject jsonOutTmp = new JSONObject(json);
			bean = new TalkUserInfoBean();
			
			String msg = jsonOutTmp.getString("msg");
			int result = jsonOutTmp.getInt("result");
			
			bean.msg = msg;
			bean.result = result;
			
			JSONObject jsonData = jsonOutTmp.getJSONObject("data");
			String avatarUrl = jsonData.getString("avatarUrl");
			String showText = jsonData.getString("showText");
			
			UserData data = new UserData();
			data.avatarUrl = avatarUrl;
			data.showText = showText;
			bean.data = data;
		}catch(Exception e){
			Logger.error(USDKCallManager.TAG_USDK, "Exception=" + e.getMessage());
			bean = null;
		}
		return bean;
	}
	
	public static interface USDKTalkUserInfoCallback{
		void onSuccess(TalkUserInfoBean bean);
		void onFailed(Object result);
	}
	/**
	 * 去服务器获取会话用户的头像信息和昵称
	 */
	public static void fetchUserInfo(Context context,int type,final String toUid,String format,String session,final  USDKTalkUserInfoCallback callback){
		UsdkHttpClient.queryUserProperty(context, type, toUid, format, session, new IUSDKHttpCallback(){

			@Override
			public void onSuccess(Object result) {
				TalkUserInfoBean bean;
				try{
					// The HTTP layer's result is cast to String; a result of any other type throws
					// ClassCastException, which the catch below reports as a failure.
					bean = TalkUserInfoBean.fromJson((String)result);
					Logger.info(USDKCallManager.TAG_USDK, "bean=" + bean);
					// Unparseable JSON (null bean) and a non-zero result code both end in onFailed
					// with the raw response, so the caller can still inspect what the server sent.
					if(bean != null && bean.isSuccess()){
						
						callback.onSuccess(bean);
					}else{
						callback.onFailed(result);
					}
				}catch(Exception e){
					Logger.error(USDKCallManager.TAG_USDK, "e=" + e.getMessage());
					if(callback != null)
						callback.onFailed(result);
				}
			}
			

			@Override
			public void onFailed(Object result) {
				if(callback != null)
					callback.onFailed(result);
			}
		});
	}
	
}
