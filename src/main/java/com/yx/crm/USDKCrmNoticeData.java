/*
 * Data object handed to the CRM listener, holding which side of the call is notified and the
 * caller phone.
 */
package com.yx.crm;

public class USDKCrmNoticeData {

	/** 主叫方 */
	public static final int ROLE_CALLER = 1;
	/** 被叫方 */
	public static final int ROLE_CALLEE = 2;
	
	private String callerPhone;
	
	/**
	 * -1 means unset; CrmNoticeManager always sets it to ROLE_CALLER or ROLE_CALLEE.
	 */
	private int role = -1;

	public String getCallerPhone() {
		return callerPhone;
	}
	public void setCallerPhone(String callerPhone) {
		this.callerPhone = callerPhone;
	}
	public int getRole() {
		return role;
	}
	public void setRole(int role) {
		this.role = role;
	}
}
