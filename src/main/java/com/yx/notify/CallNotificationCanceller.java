/*
 * Removes the two call notifications that CallNotifier posts, using a lazily created singleton
 * that fetches the NotificationManager from the USDKCallManager context.
 */
package com.yx.notify;

import android.app.NotificationManager;
import android.content.Context;

import com.yx.usdk.call.USDKCallManager;

public class CallNotificationCanceller {
	private static CallNotificationCanceller instance = null;
	private static NotificationManager notificationManager = null;

	private static final int CALLING_NOTIFY_ID = 12289;
	private static final int CALL_NOTIFY_ID = 12290;

	/**
	 * USDKCallManager must already hold a context, since the first getInstance dereferences it
	 * here.
	 */
	private CallNotificationCanceller() {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) USDKCallManager
					.getInstance().getContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
	}

	public static CallNotificationCanceller getInstance() {
		if (instance == null) {
			instance = new CallNotificationCanceller();
		}
		return instance;
	}


	/**
	 * Cancels 12289, the same ID that CallNotifier.showInCallNotification posts under.
	 */
	public void cancelInCallNotification() {
		notificationManager.cancel(CALLING_NOTIFY_ID);
	}

	public void cancelCallingNotification() {
		notificationManager.cancel(CALL_NOTIFY_ID);
	}
}
