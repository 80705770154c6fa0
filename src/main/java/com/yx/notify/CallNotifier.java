/*
 * Builds and posts the in-call and calling notifications for the SDK's call screen and removes
 * them again. The in-call notification reuses cached small and big RemoteViews between calls and
 * posts under ID 12289. On API 16 and above it adds an expanded layout with answer and hang-up
 * click targets. The calling notification builds a fresh small layout each time and posts under
 * 12290. Both rely on the NotificationManager taken from the USDKCallManager context when the
 * singleton is first built, and the cancel methods drop the cached views.
 */
package com.yx.notify;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.yx.contacts.ResourceUtil;
import com.yx.receiver.USDKCommonNotificationReceiver;
import com.yx.usdk.call.USDKCallManager;

import java.util.Date;

public class CallNotifier {
	private static CallNotifier instance = null;
	private static NotificationManager notificationManager = null;

	/**
	 * Cached across showInCallNotification calls; only the cancel methods reset them to null.
	 */
	private RemoteViews smallViews;
	private RemoteViews bigViews;

	/**
	 * Separate IDs let each notification be replaced or cancelled on its own;
	 * showInCallNotification uses CALL_NOTIFY_ID (12289).
	 */
	private static final int CALLING_NOTIFY_ID = 12290;
	private static final int CALL_NOTIFY_ID = 12289;

	/**
	 * If USDKCallManager has no context yet, the manager stays null and is never retried, since
	 * the singleton is built only once.
	 */
	private CallNotifier() {
		if (notificationManager == null) {
			if (USDKCallManager.getInstance().getContext() != null) {
				notificationManager = (NotificationManager) USDKCallManager
						.getInstance().getContext()
						.getSystemService(Context.NOTIFICATION_SERVICE);
			}
		}
	}

	public static CallNotifier getInstance() {
		if (instance == null) {
			instance = new CallNotifier();
		}
		return instance;
	}

    /**
     * 显示免费通话通知面板
     *
     * @param calledPhone 被叫号码
     * @param calledIcon 被叫头像
     * @param callTopActivityName 点击通知时打开的activity
     */
	public void showFreeCallNotification(Context context, String calledPhone, Bitmap calledIcon, String callTopActivityName) {
		if( context == null ) {
			return;
		}
		// Delegates with a fixed tip text, so the fallback tip resource in showInCallNotification
		// is not reached from here.
		showInCallNotification(context, calledPhone, "正在通过畅联进行免费通话", calledIcon, callTopActivityName);
	}

	@SuppressLint("NewApi")
	public void showInCallNotification(Context context, String name, String tips, Bitmap bitmap, String callTopActivityName) {

		if( context == null ) {
			return;
		}

		// Created once per in-call session, so later calls update the same views; a name or bitmap
		// omitted now keeps the value from the previous call.
		if (smallViews == null) {
			smallViews = new RemoteViews(context.getPackageName(),
					ResourceUtil.getLayoutId(context, "uxin_call_sdk_notify_call_small"));
		}

		if (!TextUtils.isEmpty(name)) {
			smallViews.setTextViewText(ResourceUtil.getResourceId(context, "uxin_call_sdk_notify_small_tv_name", "id"), name);
		}

		if (bitmap != null) {
			smallViews.setImageViewBitmap(ResourceUtil.getResourceId(context,"uxin_call_sdk_in_call_iv_head_default","id"), bitmap);
		}

		if (TextUtils.isEmpty(tips)) {
			smallViews.setTextViewText(ResourceUtil.getResourceId(context, "uxin_call_sdk_notify_small_tv_tips", "id"), ResourceUtil.getString(context,"uxin_call_sdk_incall_tips"));
		} else {
			smallViews.setTextViewText(ResourceUtil.getResourceId(context,"uxin_call_sdk_notify_small_tv_tips", "id"), tips);
		}

		Date date = new Date();
		CharSequence tm = null;
		// Time follows the device setting: at 2:05 pm the 24-hour form gives 14:05 and the 12-hour
		// form gives 02:05, with no AM/PM marker.
		if (DateFormat.is24HourFormat(context)) {
			tm = DateFormat.format("kk:mm", date.getTime());
		} else {
			tm = DateFormat.format("hh:mm", date.getTime());
		}
		smallViews.setTextViewText(ResourceUtil.getResourceId(context, "uxin_call_sdk_notify_small_tv_time", "id"), tm);

		Intent intent = new Intent();
		intent.setClassName(context.getPackageName(), callTopActivityName);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 keeps the whole-notification tap separate from the 10105 PendingIntent,
		// which targets the same activity but carries an extra.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Intent intentSmallTop = new Intent();
		intentSmallTop.setClassName(context.getPackageName(),
				callTopActivityName);
		intentSmallTop.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intentSmallTop.putExtra("FROM_NOTIFICATION", false);
		// The small and big top containers share request code 10105 and the same target, so
		// FLAG_UPDATE_CURRENT resolves them to one PendingIntent and refreshes its extras; both
		// set FROM_NOTIFICATION to false.
		PendingIntent pendingIntentSmallTop = PendingIntent.getActivity(
				context, 10105, intentSmallTop,
				PendingIntent.FLAG_UPDATE_CURRENT);
		smallViews.setOnClickPendingIntent(
				ResourceUtil.getResourceId(context, "uxin_call_sdk_small_top_container", "id"),
				pendingIntentSmallTop);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setTicker("畅联电话").setAutoCancel(true)
				.setSmallIcon(ResourceUtil.getDrawableId(context,
						"uxin_call_sdk_in_call_iv_head_default"))
				.setContentIntent(contentIntent);

		Notification notification = builder.build();
		notification.flags = Notification.FLAG_NO_CLEAR;

		// The expanded bigContentView exists only from API 16, so the big layout is built and
		// attached only there.
		if (Build.VERSION.SDK_INT >= 16) {
			if (bigViews == null) {
				bigViews = new RemoteViews(context.getPackageName(),
						ResourceUtil
								.getLayoutId(context, "uxin_call_sdk_notify_call_big"));
			}

			if (!TextUtils.isEmpty(name)) {
				bigViews.setTextViewText(ResourceUtil.getResourceId(context,
						"uxin_call_sdk_notify_big_tv_name", "id"), name);
			}

			if (bitmap != null) {
				bigViews.setImageViewBitmap(ResourceUtil.getResourceId(context,
						"uxin_call_sdk_notify_big_iv_head", "id"), bitmap);
			}

			bigViews.setTextViewText(
					ResourceUtil.getResourceId(context, "uxin_call_sdk_notify_big_tv_time",
							"id"), tm);

			Intent intentBigTop = new Intent();
			intentBigTop.setClassName(context.getPackageName(),
					callTopActivityName);
			intentBigTop.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentBigTop.putExtra("FROM_NOTIFICATION", false);
			PendingIntent pendingIntentBigTop = PendingIntent.getActivity(
					context, 10105, intentBigTop,
					PendingIntent.FLAG_UPDATE_CURRENT);
			bigViews.setOnClickPendingIntent(
					ResourceUtil.getResourceId(context,
							"uxin_call_sdk_big_top_container", "id"),
					pendingIntentBigTop);

			Intent intentBigAnswer = new Intent();
			intentBigAnswer.setClassName(context.getPackageName(),
					callTopActivityName);
			intentBigAnswer.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intentBigAnswer.putExtra("FROM_NOTIFICATION",
					true);
			// Its own request code 10106 keeps FROM_NOTIFICATION true from being overwritten by
			// the 10105 intents, which target the same activity with false.
			PendingIntent pendingIntentBigAnswer = PendingIntent.getActivity(
					context, 10106, intentBigAnswer,
					PendingIntent.FLAG_UPDATE_CURRENT);
			bigViews.setOnClickPendingIntent(
					ResourceUtil.getResourceId(context,
							"uxin_call_sdk_notify_big_layout_answer", "id"),
					pendingIntentBigAnswer);

			// 挂断操作
			try {
				Intent intentHangUp = new Intent();
				intentHangUp.setClass(context, USDKCommonNotificationReceiver.class);
				intentHangUp.setAction(USDKCommonNotificationReceiver.HANGUP_CALL);
				// Hang-up is a broadcast to USDKCommonNotificationReceiver with code 10107. A
				// failure here is caught, so the notification is still posted without this click
				// action.
				PendingIntent pendingIntentBigHangUp = PendingIntent
						.getBroadcast(context, 10107, intentHangUp,
								PendingIntent.FLAG_UPDATE_CURRENT);
				bigViews.setOnClickPendingIntent(
						ResourceUtil.getResourceId(context,
								"uxin_call_sdk_notify_big_layout_hangup", "id"),
						pendingIntentBigHangUp);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		notification.contentView = smallViews;
		if (Build.VERSION.SDK_INT >= 16) {
			notification.bigContentView = bigViews;
		}
		// Posting under the same ID replaces the previous in-call notification instead of adding
		// another.
		notificationManager.notify(CALL_NOTIFY_ID, notification);
	}

    /**
     * 显示呼叫中通知面板
     *
     * @param calledPhone 被叫号码
     * @param icon 被叫头像
     * @param time 显示的时间
     * @param callTopActivityPath 点击通知时打开的activity路径
     */
	public void showCallingNotification(Context context, String calledPhone,
			Bitmap icon, String time, String callTopActivityPath) {
		if (context != null) {
			// A new layout is built on each call, so nothing is cached, and the tip always comes
			// from the calling-tips resource.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					ResourceUtil.getLayoutId(context, "uxin_call_sdk_notify_call_small"));

			if (!TextUtils.isEmpty(calledPhone)) {
				remoteViews.setTextViewText(ResourceUtil.getResourceId(context,
						"uxin_call_sdk_notify_small_tv_name", "id"), calledPhone);
			}

			if (icon != null) {
				remoteViews.setImageViewBitmap(ResourceUtil.getResourceId(context,
						"uxin_call_sdk_in_call_iv_head_default", "id"), icon);
			}

			remoteViews.setTextViewText(ResourceUtil.getResourceId(context,
					"uxin_call_sdk_notify_small_tv_tips", "id"), ResourceUtil.getString(context,
					"uxin_call_sdk_incall_calling_tips"));
			// The time text comes preformatted from the caller, not from the clock.
			remoteViews.setTextViewText(ResourceUtil.getResourceId(context,
					"uxin_call_sdk_notify_small_tv_time", "id"), time);

			Intent intent = new Intent();
			intent.setClassName(context.getPackageName(), callTopActivityPath);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("FROM_NOTIFICATION", false);

			PendingIntent pendingIntentSmallTop = PendingIntent
					.getActivity(context, 10105, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(
					ResourceUtil.getResourceId(context,
							"uxin_call_sdk_small_top_container", "id"),
					pendingIntentSmallTop);

			Intent intentContentIntent = new Intent();
			intentContentIntent.setClassName(context.getPackageName(),
					callTopActivityPath);
			intentContentIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent callingContentIntent = PendingIntent.getActivity(
					context, 0, intentContentIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(
					context);
			builder.setTicker("畅联电话")
					.setAutoCancel(true)
					.setSmallIcon(
							ResourceUtil
									.getDrawableId(context,
											"uxin_call_sdk_in_call_iv_head_default"))
					.setContentIntent(callingContentIntent);

			Notification notification = builder.build();
			notification.flags = Notification.FLAG_NO_CLEAR;
			notification.contentView = remoteViews;

			// Posted under 12290, apart from the in-call notification, so both can show at the
			// same time.
			notificationManager.notify(CALLING_NOTIFY_ID, notification);
		}
	}


    /**
     * 取消通话通知面板
     */
	public void cancelInCallNotification() {
		// Dropping the cached views makes the next showInCallNotification create fresh layouts; a
		// null manager skips the cancel.
		if (bigViews != null) {
			bigViews = null;
		}
		if (smallViews != null) {
			smallViews = null;
		}
		if (notificationManager != null) {
			notificationManager.cancel(CALL_NOTIFY_ID);
		}
	}

    /**
     * 取消呼叫中通知面板
     */
	public void cancelCallingNotification() {
		// Also clears the in-call views cached by showInCallNotification before cancelling 12290.
		if (bigViews != null) {
			bigViews = null;
		}
		if (smallViews != null) {
			smallViews = null;
		}
		if (notificationManager != null) {
			notificationManager.cancel(CALLING_NOTIFY_ID);
		}
	}
}
