/*
 * Process-wide singleton that keeps a single CRM notice listener in a CrmNoticeManager. It
 * forwards caller and callee notifications there, and the manager builds the notice data and calls
 * the listener.
 */
package com.yx.crm;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

/**
 * CRM管理类,注册CRM通知接口
 */
public class CrmManager{
	
	private String logTag = USDKCallManager.TAG_USDK;
	
	private CrmNoticeManager crmNoticeManager;
	
	private CrmManager(){
		crmNoticeManager = new CrmNoticeManager();
	}
	
	/**
	 * The instance is created on the first getInstance call, and the JVM runs class initialization
	 * only once.
	 */
	private static class InstanceHolder{
		private static final CrmManager INSTANCE = new CrmManager();
	}
	
	public static CrmManager getInstance(){
		
		return InstanceHolder.INSTANCE;
		
	}
	
	/**
	 * 注册CRM通知接口
	 * @param usdkICrmNotice  注册CRM通知接口
	 */
	public void registerNotice(USDKICrmNotice usdkICrmNotice){
		// A null listener is rejected and logged, leaving any earlier registration in place.
		if(usdkICrmNotice==null||crmNoticeManager==null){
			Logger.error(logTag,"CRM usdkICrmNotice or usdkCrmManager = null");
			return ;
		}else{
			Logger.info(logTag,"CRM 注册CRM usdkICrmNotice="+usdkICrmNotice);
			// Replaces any previously registered listener; only one is held at a time.
			crmNoticeManager.setNotice(usdkICrmNotice);
		}
	}
	
	/**
	 * 主叫CRM提示信息
	 * @param callback CRM回调接口
	 */
	public void notifyCaller(USDKCrmAppCallback callback){
		if(crmNoticeManager==null){
			Logger.info(logTag,"crm usdkCrmManager=null");
			return ;
		}
		crmNoticeManager.notifyCaller(callback);
	}
	
	/**
	 * 被叫CRM提示信息
	 * @param callback CRM回调接口
	 */
	public void notifyCallee(USDKCrmAppCallback callback){
		if(crmNoticeManager==null){
			Logger.info(logTag,"crm usdkCrmManager=null");
			return ;
		}
		crmNoticeManager.notifyCallee(callback);
	}
}
