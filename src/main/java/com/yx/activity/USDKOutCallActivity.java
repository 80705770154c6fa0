/*
 * Runs the screen for one outgoing call. Startup registers a dial-state listener and a phone-state
 * receiver, reads the number from the launch bundle and builds the OutCallView. It also arms a
 * 30-second check when the call service is not yet connected. Dial events are moved to the UI
 * thread and handled by event type in onCallerListener: connecting cancels the check, talking
 * starts the call timer, and hang-up tears everything down and finishes the screen two seconds
 * later. releaseResWhenHandup can run both on hang-up and in onDestroy, so each resource is
 * null-checked and nulled as it is released.
 */
package com.yx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.yx.common.brand.TalkUserDisplay;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.WindowFlagUtil;
import com.yx.crm.CrmManager;
import com.yx.crm.USDKCrmAppCallback;
import com.yx.crm.USDKCrmAppCallbackData;
import com.yx.network.tcp.USDKTcpService;
import com.yx.notify.CallNotifier;
import com.yx.receiver.USDKInComingCallReceiver;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.USDKDialManager;
import com.yx.usdk.call.dial.USDKOnDialStateListenerParam;
import com.yx.usdk.call.dial.interfaces.USDKOnDialStateListener;
import com.yx.usdk.call.utils.usdk.USDKCallCounter;
import com.yx.usdk.login.LoginManager;
import com.yx.widget.InCallUICallBack;
import com.yx.widget.OutCallView;
import com.yx.widget.dialplate.USDKDialPlateOnKeyListener;

import java.lang.ref.WeakReference;

import org.webrtc.voiceengine.LinphoneManager;

/**
 *<p>
 * 外呼界面入口
 *</p>
 */
public class USDKOutCallActivity extends Activity {

	private static final String TAG = USDKCallManager.TAG_USDK;

	private Context mContext = null;

	private OutCallView view = null;

	/**
	 * Delay in milliseconds (2000) between a hang-up and finish(), so the final status text stays
	 * visible briefly.
	 */
	private int DELAY_FINISH_TIME = 2 * 1000;

	// 是否接通
	private boolean isAnswer = false;

	// 消息处理线程
	private BusinessHandler mBusinessHandler;

	// 外呼号码
	private String outCallPhone;

	// 接电话信息
	private BroadcastReceiver phoneStateReceiver = null;

	// 拨电话对象
	private USDKDialManager dialManager;

	// 拨电 接口抽象方法实现
	USDKOnDialStateListenerImpl onDialStateListenerImpl = new USDKOnDialStateListenerImpl();

	// 通话时长计时器
	private USDKCallCounter callCounter;

	// 提供 名称 、 头像的显示
	public TalkUserDisplay showTalkUserInfo = new TalkUserDisplay();

	private CallNotifier notificationManagerCommonUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info(TAG, "生命周期onCreate activity = " + this);
		mContext = this;

		// init must come first: nickNameBiz reads outCallPhone and the view, which init sets.
		init();
		nickNameBiz();
	}

	/**
	 * Order matters here. initCore creates the handler and dialManager that later steps and the
	 * callbacks rely on. initUI builds the view that setCallMessage and refreshCallTime write to.
	 */
	private void init() {
		initCore();
		initReceiver();
		initData();
		initUI();
		sendcheckOTTStateMSG();
		LinphoneManager.getInstance().startProximitySensorForActivity(this);
	}

	private void initReceiver() {
		// 注册通话事件广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		phoneStateReceiver = new USDKInComingCallReceiver();
		registerReceiver(phoneStateReceiver, filter);
	}

	private void initData() {
		Bundle bundle = getIntent().getBundleExtra(
				"USDK_OUT_CALL_BUNDLE_KEY");
		if (null != bundle) {
			outCallPhone = bundle
					.getString("USDK_OUT_CALL_PHONE_NO_KEY");
		}
	}

	/**
	 * Makes the CRM lookup run only once per activity instance, even though onResume runs after
	 * every pause.
	 */
	private boolean mHasNotifyCrm = false;

	private void initUI() {
		view = new OutCallView(this);
		setContentView(view.getContentView());
		view.setCallBack(new InCallUICallBack() {
			// Clears the pending-dial flag before asking the dial manager to hang up. The screen
			// is then finished after the usual delay.
			public void hangup() {
				LoginManager.setPendingDial(false);//挂断电话
				doHandup(1);
			}

			public void speaker(boolean ison) {
				// Guarded because dialManager is set to null once the call has ended, while the
				// view's buttons may still be pressed.
				if (null != dialManager)
					dialManager.setSpeaker(ison);
			}

			public void mute(boolean ison) {
				if (null != dialManager)
					dialManager.setMute(ison);
			}

			@Override
			public void answer() {
			}
		});

		view.setOnKeyListener(new DialPlateOnKeyListenerImpl());

		view.setNetErrorLayout(View.GONE);
		setCallMessage("正在接通...");
		callCounter = new USDKCallCounter();
		// The counter reports formatted elapsed time. refreshCallTime drops those updates until
		// the call is marked answered.
		callCounter
				.registerOnCallCounter(new USDKCallCounter.USDKOnCallCounter() {
					@Override
					public void onCallCounter(String message) {
						refreshCallTime(message);
					}
				});
	}

	private void initCore() {
		mBusinessHandler = new BusinessHandler(mContext.getMainLooper(), this);
		dialManager = USDKDialManager.getInstance();
		dialManager.registerOnCallStateListener(onDialStateListenerImpl);
		dialManager.setSpeaker(false);
		dialManager.setMute(false);
		notificationManagerCommonUtil = CallNotifier.getInstance();
	}

	/**
	 * All five callbacks do the same thing: hop to the UI thread and hand the event to
	 * onCallerListener. The event is told apart by the type inside param, not by which callback
	 * fired.
	 */
	public class USDKOnDialStateListenerImpl implements USDKOnDialStateListener {
		@Override
		public void onStateListener(final USDKOnDialStateListenerParam param) {
			USDKOutCallActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onCallerListener(param);
				}
			});
		}

		@Override
		public void onRingListener(final USDKOnDialStateListenerParam param) {
			USDKOutCallActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onCallerListener(param);
				}
			});
		}

		@Override
		public void onTalkingListener(final USDKOnDialStateListenerParam param) {
			USDKOutCallActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onCallerListener(param);
				}
			});
		}

		@Override
		public void onHangUpListener(final USDKOnDialStateListenerParam param) {
			USDKOutCallActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onCallerListener(param);
				}
			});

		}

		@Override
		public void onConnectingListener(
				final USDKOnDialStateListenerParam param) {
			USDKOutCallActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					onCallerListener(param);
				}
			});
		}
	}

	private void onCallerListener(final USDKOnDialStateListenerParam param) {
		if (null == param) {
			Logger.info(TAG, "param=" + param);
			return;
		}
		int eventType = param.getEventType();
		int eventReason = param.getEventReason();
		String text = param.getMessage();
		// Shown text is the message plus the reason code. For example, a message "busy" with
		// reason 3 becomes "busy( 3 )".
		text = text + "( " + eventReason + " )";
		switch (eventType) {
		case 4118:// 连接
			// Once the call is connecting, the pending 30-second check is removed, so it can no
			// longer hang up the call.
			removecheckOTTStateMSG();
			setCallMessage(text);
			break;

		case 4119:// 振铃
			setCallMessage(text);
			break;

		case 4120:// 通话
			if (null != callCounter)
				callCounter.startCalltimer();// 开始计时
			setAnswer(true);
			break;

		case 4121:// 挂断
			if (null != callCounter) callCounter.stopCallTimer();
			if (null != dialManager) {
				// The listener is unregistered here so no later event reaches this screen.
				// dialManager is then nulled, which makes the same block in releaseResWhenHandup a
				// no-op.
				dialManager.unregisterOnCallStateListener();
				dialManager.stopRing();
				dialManager.setSpeaker(false);
				dialManager.setMute(false);
			}
			dialManager = null;
			setCallMessage(text + "( " + eventReason + " )");
			// This call replaces the text set just before it. The view ends up showing the message
			// with the reason appended once.
			setCallMessage(text);
			// Must be scheduled before releaseResWhenHandup, which nulls mBusinessHandler. Called
			// afterwards, postDelayed would throw, the try block would swallow it, and the screen
			// would never close. A message already queued still runs.
			finishActivityDelay(DELAY_FINISH_TIME);
			releaseResWhenHandup();
			break;

		case 4122:// 不明
			if (eventReason == 16385) {// 网络断开
				view.setNetErrorLayout(View.VISIBLE);
			} else if (eventReason == 16384) {// 网络连接
				view.setNetErrorLayout(View.GONE);
			} else {
				setCallMessage(text);
			}
			break;

		default:
			Logger.error(TAG, "未处理消息 eventType=" + eventType + " text=" + text);
			break;
		}
	}

	// 获取昵称信息后更新界面
	private void nickNameBiz() {
		Bundle bundle = getIntent().getBundleExtra(
				"USDK_OUT_CALL_BUNDLE_KEY");
		String calledPersonName = null;
		if (null != bundle) {
			calledPersonName = bundle
					.getString("USDK_ACT_OUT_CALL_KEY_CALLEDNICKNAME");
		}
		// With no nickname in the bundle, the name and avatar are looked up from the dialled
		// number. Otherwise only the name is set, and no avatar is loaded.
		if (TextUtils.isEmpty(calledPersonName)) {
			showTalkUserInfo.loadTalkUserInfo(this, 0, "", this.outCallPhone,
					view.getHeadView(), view.getNameView()); // 第一次加载
		} else {
			view.getNameView().setText(calledPersonName);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Logger.info(TAG, "onNewIntent");
		super.onNewIntent(intent);
		// Recreates the handler only when it was cleared, for example by an earlier release.
		if (mBusinessHandler == null)
			mBusinessHandler = new BusinessHandler(mContext.getMainLooper(), this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Logger.info(TAG, "生命周期onStart activity = " + this);
		WindowFlagUtil.setWindowFlags(this, false);
	}

	@Override
	protected void onStop() {
		Logger.info(TAG, "生命周期onStop activity = " + this);
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(TAG, "生命周期onResume activity = " + this);
		if (!mHasNotifyCrm) {
			mHasNotifyCrm = true;
			notifyCRMByCaller(this);
		}
		// Removes the notifications that onPause posts while the screen is hidden.
		if (notificationManagerCommonUtil != null) {
			notificationManagerCommonUtil.cancelCallingNotification();
			notificationManagerCommonUtil.cancelInCallNotification();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(TAG, "生命周期onPause activity = " + this);
		// Before the call is answered, a calling-in-progress notification is shown. After it, an
		// in-call notification with the current call time is shown.
		if (!isAnswer()) {
			if (notificationManagerCommonUtil != null) {
				notificationManagerCommonUtil.showFreeCallNotification(mContext, view.getUserName(), null,
						this.getClass().getName()); // 呼叫中通知
			}
		} else {
			if (notificationManagerCommonUtil != null) {
				notificationManagerCommonUtil.showCallingNotification(mContext, view.getUserName(), null,
						view.getInCallTime(), this.getClass().getName());
			}
		}
	}

	@Override
	protected void onDestroy() {
		Logger.info(TAG, "生命周期onDestroy activity = " + this);
		releaseResWhenHandup();
		super.onDestroy();
	}

	/**
	 * Every step checks for null, so running this twice (hang-up, then onDestroy) does not
	 * unregister the receiver twice or touch a released dial manager.
	 */
	private void releaseResWhenHandup() {
		LoginManager.setPendingDial(false);
		removecheckOTTStateMSG();

		if (null != callCounter) {
			callCounter.stopCallTimer();
			callCounter = null;
		}

		if (null != dialManager) {
			dialManager.unregisterOnCallStateListener();
			dialManager.stopRing();
			dialManager.setSpeaker(false);
			dialManager.setMute(false);
			dialManager = null;
		}
		if (notificationManagerCommonUtil != null) {
			this.notificationManagerCommonUtil.cancelCallingNotification();
			this.notificationManagerCommonUtil.cancelInCallNotification();
		}

		this.notificationManagerCommonUtil = null;
		if (phoneStateReceiver != null) {
			unregisterReceiver(phoneStateReceiver);
			phoneStateReceiver = null;
		}
		setAnswer(false);
		mBusinessHandler = null;
		mContext = null;
		LinphoneManager.getInstance().stopProximitySensorForActivity(this);
	}

	// 刷新通话时间
	private void refreshCallTime(String message) {
		if (isAnswer() && view != null)
			view.setInCallTime(message);
	}

	public void setCallMessage(String message) {
		if (view != null)
			view.setCallMessage(message);
	}

	/**
	 * Holds the activity only weakly, so a delayed message does not keep a finished screen in
	 * memory. Messages arriving after it has been collected are dropped.
	 */
	private static class BusinessHandler extends Handler {
		private final WeakReference<USDKOutCallActivity> mActivity;

		public BusinessHandler(Looper looper, USDKOutCallActivity activity) {
			super(looper);
			mActivity = new WeakReference<USDKOutCallActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (mActivity == null)
				return;
			USDKOutCallActivity activity = mActivity.get();
			if (activity == null)
				return;
			activity.handlMessage(msg);
		}
	}

	public void finishActivityDelay(int delayMillis) {
		try {
			// The start time is captured so the log shows how long the delay actually took,
			// against the 2000 ms requested.
			final long startTime = System.currentTimeMillis();
			mBusinessHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					long t = System.currentTimeMillis() - startTime;
					Logger.info(TAG, "USDKOutCallActivity finishDelayed, t = "
							+ t);
					USDKOutCallActivity.this.finish();
				}
			}, delayMillis);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 消息处理回调 */
	public void handlMessage(Message msg) {
		if (msg.what == MSG_CHECKOTTSTATE) {
			// Runs 30 seconds after startup unless removed. If the state is still 0 by then, the
			// call is hung up with the same code the hang-up button uses.
			if (USDKDialManager.getInstance().getUGoGetState() == 0) {
				Logger.error(TAG, "无连接ott MSG_CHECKOTTSTATE ");
				doHandup(1);
			}
		}

	}

	class DialPlateOnKeyListenerImpl implements USDKDialPlateOnKeyListener {
		@Override
		public void onKeyListener(char keyNum, View keyboardView) {
			try {
				// Stays 0 when the call has already ended and dialManager is null, so the log then
				// shows send=0.
				int send = 0;
				if (dialManager != null) {
					send = dialManager.sendDTMF(keyNum);
				}
				Logger.info(TAG, "DIALPLATE key =" + keyNum + " kenNum="
						+ ((int) keyNum) + " send=" + send);
			} catch (Exception e) {
				Logger.error(TAG, "DIALPLATE 拨号异常 e=" + e.getLocalizedMessage());
			}
		}
	}

	class USDKCrmAppCallbackImpl implements USDKCrmAppCallback {
		@Override
		public void onCrmAppCallback(USDKCrmAppCallbackData param) {
			Logger.info(TAG, "CRM 主叫更新UI ");
			if (null != param) {
				try {
					final String showData = param.getCrmData();
					// The CRM data is shown one second after the callback. Together with the
					// one-second delay in notifyCRMByCaller, it appears roughly two seconds or
					// more after the screen resumes.
					mBusinessHandler.postDelayed(new Runnable() {
						public void run() {
							Logger.info(TAG, "CRM 显示CRM");
							view.showCrm(showData);
						}
					}, 1000);
				} catch (Exception e) {
					// Any exception while posting the update is only logged, and the CRM panel
					// stays hidden.
					Logger.error(TAG, "CRM showCRM e=" + e.getLocalizedMessage());
				}
			}
		}
	}

	public void notifyCRMByCaller(Context ctx) {
		boolean isHasPermission = UserPrefs.hasCrmPermission(ctx);
		Logger.info(TAG, "CRM CRM 权限=" + isHasPermission);
		if (isHasPermission) {
			mBusinessHandler.postDelayed(new Runnable() {
				public void run() {
					CrmManager.getInstance().notifyCaller(new USDKCrmAppCallbackImpl());
				}
			}, 1000);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false hands every key release back to the default handling.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back, headset hook and menu are consumed, so none of them can leave or disturb the call
		// screen.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MENU:
			return true;
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (dialManager != null) {
				Logger.info(TAG, "KEYCODE_VOLUME_UP isAnswer=" + isAnswer);
				dialManager.raiseUpVolumeScaled();
			}
			// Volume keys are consumed even with no dial manager, so the system volume panel does
			// not react during or after the call.
			return true;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (dialManager != null) {
				Logger.info(TAG, "KEYCODE_VOLUME_DOWN isAnswer=" + isAnswer);
				dialManager.turnDownVolumeScaled();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The flag is read and written through synchronized accessors because it is checked from timer
	 * updates and lifecycle callbacks.
	 */
	private synchronized boolean isAnswer() {
		return isAnswer;
	}

	private synchronized void setAnswer(boolean isAnswer) {
		this.isAnswer = isAnswer;
	}

	// 检测是否连接上OTT
	private int MSG_CHECKOTTSTATE = 1 << 16;// 0x10000
	private int MSG_CHECKOTTSTATE_DELAYTIME = 30 * 1000;// 检测时间

	/**
	 * The check is armed only when the call service state is 0 and no automatic reconnect is
	 * running. For example, state 0 during a reconnect schedules nothing, so the call is not
	 * auto-hung up.
	 */
	private void sendcheckOTTStateMSG() {
		if (mBusinessHandler != null) {
			int ottstate = USDKDialManager.getInstance().getUGoGetState();
			boolean isAutoReconnect = ((USDKTcpService) USDKCallManager.getUSDKService(1))
					.isConnecting();
			if (ottstate == 0 && !isAutoReconnect) {
				Logger.info(TAG, "发送消息检测");
				mBusinessHandler.sendEmptyMessageDelayed(MSG_CHECKOTTSTATE,
						MSG_CHECKOTTSTATE_DELAYTIME);
			}
		}
	}

	private void removecheckOTTStateMSG() {
		if (mBusinessHandler != null) {
			Logger.info(TAG, "移除消息检测");
			mBusinessHandler.removeMessages(MSG_CHECKOTTSTATE);
		}
	}

	private void doHandup(int state) {
		if (null != dialManager) {
			// The state value is passed through unchanged. The finish is scheduled even when
			// dialManager is already null, so the screen still closes.
			dialManager.onDialEvent(state);
		}
		finishActivityDelay(DELAY_FINISH_TIME);
	}
}
