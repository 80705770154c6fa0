/*
 * Holds one USDKICrmNotice listener. For a caller or callee event, it builds a USDKCrmNoticeData
 * with the role and the caller phone read from UserPrefs, then passes it with the app callback to
 * the listener. With no listener, each path logs and drops the event, and the callback is never
 * invoked.
 */
package com.yx.crm;

import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

public class CrmNoticeManager {
	
	private static final String logTag = USDKCallManager.TAG_USDK;
	
	private USDKICrmNotice notice;
	
	public USDKICrmNotice getNotice() {
		return notice;
	}

	public void setNotice(USDKICrmNotice notice) {
		this.notice = notice;
	}
	
	/**
	 * 主叫CRM通知内部实现
	 * @param callback CRM回调接口
	 */
	public void notifyCaller(USDKCrmAppCallback callback){
		// Returning early avoids reading preferences when nobody is listening.
		if(notice==null){
			Logger.info(logTag,"CRM 主叫CRM通知 null");
			return;
		}
		Logger.info(logTag,"CRM 主叫CRM通知");
		USDKCrmNoticeData data = new USDKCrmNoticeData();
		data.setRole(USDKCrmNoticeData.ROLE_CALLER);
		data.setCallerPhone(UserPrefs.getInstance().getCallerPhone());
		dispatchNotice(data, callback);
	
	}
	
	/**
	 * 被叫CRM通知内部实现
	 * @param callback CRM回调接口
	 */
	public void notifyCallee(USDKCrmAppCallback callback){
		if(notice==null){
			Logger.info(logTag,"CRM  被叫CRM通知 null");
			return;
		}
		Logger.info(logTag,"CRM 被叫CRM通知");
		USDKCrmNoticeData data = new USDKCrmNoticeData();
		data.setRole(USDKCrmNoticeData.ROLE_CALLEE);
		// The callee notice also carries the stored caller phone; only the role differs from
		// notifyCaller.
		data.setCallerPhone(UserPrefs.getInstance().getCallerPhone());
		dispatchNotice(data, callback);
	}
	
	/**
	 * 分发CRM通知
	 * @param data CRM通知 详细提示信息
	 * @param callback CRM回调接口
	 */
	public void dispatchNotice(USDKCrmNoticeData data,USDKCrmAppCallback callback){
		// Checked again because dispatchNotice is public and can be called directly with prebuilt
		// data.
		if(notice==null){
			Logger.info(logTag,"CRM  CRM通知 usdkICrmNotice=null");
			return;
		}
		notice.onCrmNotice(data,callback);
	}
	
}
