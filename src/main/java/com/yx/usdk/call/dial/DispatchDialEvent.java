/*
 * Carries one dial state event, made of a reason code, a parameter string and a state callback,
 * and delivers it on the main thread. dispatchDial posts a Runnable to the main Looper, which
 * picks the callback method from the reason. A hangup also clears the state callback stored in
 * USDKDialManager.
 */
package com.yx.usdk.call.dial;

import android.os.Handler;
import android.os.Looper;

import com.yx.contacts.Logger;
import com.yx.usdk.call.dial.interfaces.USDKDialStateCallbackI;

/**
 * Description :拨打电话监听类
 */
public class DispatchDialEvent {

	private static final String TAG = DispatchDialEvent.class.getSimpleName();
	/**
	 * Defaults to -1, which dispatchDial treats as a hangup.
	 */
	private int reason=-1; //拨打电话事件
	private String param=null;
	private USDKDialStateCallbackI dialStateCallbackI=null;

	public DispatchDialEvent(int reason, String param,USDKDialStateCallbackI dialStateCallbackI) {
		this.reason = reason;
		this.param = param;
		this.dialStateCallbackI=dialStateCallbackI;
	}


	public int getReason() {
		return reason;
	}
	public void setReason(int reason) {
		this.reason = reason;
	}
	public String getParam() {
		return param;
	}
	public void setParam(String param) {
		this.param = param;
	}


	public USDKDialStateCallbackI getDialStateCallbackI() {
		return dialStateCallbackI;
	}


	public void setDialStateCallbackI(USDKDialStateCallbackI dialStateCallbackI) {
		this.dialStateCallbackI = dialStateCallbackI;
	}


	/**
	 * A null event or an event with a null callback is dropped without a log. The fields are
	 * copied into finals before posting, so setter calls made after dispatch do not change what
	 * the callback receives.
	 */
	public static void dispatchDial(final DispatchDialEvent dispatchDialEvent){
		if(dispatchDialEvent!=null){
			final  USDKDialStateCallbackI dialStateCallbackI=dispatchDialEvent.getDialStateCallbackI();
			final int reason=dispatchDialEvent.getReason();
			final  String param=dispatchDialEvent.getParam();
			if(dialStateCallbackI!=null){
				try {
					//回调
					Handler handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Reason 97 calls onConnecting, 98 calls onRing and 0 calls onTalking.
							// Any other value, such as -1, calls onHangUp.
							if(97 == reason){
								// 连接中
								dialStateCallbackI.onConnecting(reason, param);
							}else if(98 == reason){
								// 振铃
								dialStateCallbackI.onRing(reason, param);
							}else if(reason==0){
								// 通话中
								dialStateCallbackI.onTalking(reason, param);
							}else{
								// After this the stored callback is null, so handleOutCall cancels
								// a redial until outCall stores a new callback.
								dialStateCallbackI.onHangUp(reason, param);
                                // 挂断后清空回调
                                USDKDialManager.getInstance().setStateCallback(null);

                            }
						}
					});

				} catch (Exception e) {
					Logger.error(TAG, "e="+e.getMessage());
				}
			}

		}
	}
}
