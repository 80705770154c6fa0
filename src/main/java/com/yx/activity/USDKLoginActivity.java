/*
 * Runs a phone-number login screen with an SMS code: the user requests a code for an 11-digit
 * number, then submits a four-character code. Both clicks call LoginManager, whose callbacks wrap
 * the reply string in a Message for the handler, and the handler makes all view and preference
 * changes. The handler dispatches on the message code: 16 is the login reply, 32 the code-request
 * reply and 48 a once-per-second countdown tick. The fields timer and timeCount are shared by the
 * retry click, the handler and onDestroy, and a non-null timer means a countdown is running.
 */
package com.yx.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.yx.common.prefs.SdkSessionHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.event.EventReporter;
import com.yx.login.USDKLoginCallBack;
import com.yx.login.USDKRequestIdentifyCallBack;
import com.yx.login.LoginManager;
import com.yx.usdk.call.USDKCallManager;
import com.yx.widget.USDKLoginView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class USDKLoginActivity extends Activity {
	/**
	 * Length of the resend countdown in milliseconds; each tick divides the time left by 1000 to
	 * get whole seconds.
	 */
	private static final int COUNT_ALL_TIME = 60 * 1000;
	public static final String USER_ACCOUNT_NAME = "login_user_accunt";
	public static final String USER_ACCOUNT_PASS = "login_user_pass";
	private USDKLoginView loginView;
	private Timer timer;
	/**
	 * Number of countdown ticks handled so far; it is set back to 0 whenever the countdown ends or
	 * a login fails.
	 */
	private int timeCount;
	private View loginRetryText;

	private String thirdExtraKey;
	private String thirdExtraName;
	private String thirdExtraAppId;
	private String calledPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loginView = new USDKLoginView(this);
		setContentView(loginView.getContentView());

		EventReporter.getInstance().recordEvent(this, "sdk_login_show");

		// These extras may be absent (null); the key and app id go unchanged to both LoginManager
		// calls, and the name is prefilled into the phone field.
		thirdExtraKey = this.getIntent().getStringExtra(
				"USDK_ACT_LOGIN_THIRD_KEY_KEY");
		thirdExtraName = this.getIntent().getStringExtra(
				"USDK_ACT_LOGIN_THIRD_NAME_KEY");
		thirdExtraAppId = this.getIntent().getStringExtra(
				"USDK_ACT_LOGIN_THIRD_NAME_APPID");
		View btnLogin = loginView.getBtnLogin();
		loginRetryText = loginView.getNotReceivedText();
		loginView.setLoginPhoneNo(thirdExtraName);
		calledPhone = this.getIntent().getStringExtra(
				"USDK_ACT_LOGIN_CALLED_PHONE_KEY");
		loginView.getBackBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventReporter.getInstance().recordEvent(
						USDKLoginActivity.this, "sdk_login");
				String phoneNoStr = loginView.getLoginPhoneNo();
				String pass = loginView.getLoginCheckPass();
				// The phone must be non-empty and the code exactly four characters; otherwise only
				// a toast is shown and no request is made.
				if (!TextUtils.isEmpty(phoneNoStr)
						&& !TextUtils.isEmpty(pass) && pass.length() == 4) {
					final String phoneNo = loginView.getLoginPhoneNo();
					final String checkCode = loginView.getLoginCheckPass();
					String callphone = loginView.getLoginPhoneNo();
					LoginManager.getInstance().userLogin(
							USDKLoginActivity.this, thirdExtraKey, callphone,
							thirdExtraAppId, phoneNo,
							checkCode, new USDKLoginCallBack() {

								@Override
								public void loginResult(String postLogininfo) {

									// The reply is not handled here; it is posted as code 16 so
									// the handler does the view and preference work.
									Message msg = Message.obtain(handler);
									msg.what = 16;
									msg.obj = postLogininfo;
									handler.sendMessage(msg);
								}

							});
				} else {
					Toast.makeText(USDKLoginActivity.this, "信息填写有误",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		loginRetryText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EventReporter.getInstance().recordEvent(
						USDKLoginActivity.this, "sdk_get_auth_code");
				final String phoneNoStr = loginView.getLoginPhoneNo();
				// Only an 11-character number starts a countdown and a code request.
				if (!TextUtils.isEmpty(phoneNoStr)
						&& phoneNoStr.length() == 11) {
					// While a countdown runs, further clicks do nothing: no second timer and no
					// second request.
					if (timer != null) {
						return;
					}
					timer = new Timer();
					// The first tick fires at once (delay 0), then every 1000 ms on the Timer's
					// own thread, which is why each tick is posted to the handler as code 48.
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							Message msg = Message.obtain(handler);
							msg.what = 48;
							msg.obj = "count";
							handler.sendMessage(msg);
						}
					}, 0, 1000);
					String phoneNo = loginView.getLoginPhoneNo();
					String callphone = loginView.getLoginPhoneNo();

					// The request goes out after the countdown has started; its reply comes back
					// as code 32.
					LoginManager.getInstance().reqeustIdentifyCode(
							USDKLoginActivity.this, thirdExtraKey, callphone,
							thirdExtraAppId, phoneNo,
							new USDKRequestIdentifyCallBack() {

								@Override
								public void identifyResult(String postLoginfo) {
									Message msg = Message.obtain(handler);
									msg.what = 32;
									msg.obj = postLoginfo;
									handler.sendMessage(msg);
								}

							});

				} else {
					Toast.makeText(USDKLoginActivity.this, "手机号码格式错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			final int whatCode = msg.what;
			String targetString = (String) msg.obj;
			Logger.log(USDKCallManager.TAG_USDK, "whatCode=" + whatCode
					+ "  targetString=" + targetString);

			JSONObject jsonObj = null;
			// A reply of exactly "1" is shown as a network error for any message code, before the
			// switch; ticks carry "count", so they never match.
			if (!TextUtils.isEmpty(targetString) && "1".equals(targetString)) {
				Toast.makeText(USDKLoginActivity.this, "网络异常，请稍后重试",
						Toast.LENGTH_LONG).show();
				return;
			}
			switch (whatCode) {
			case 16:
				try {
					jsonObj = new JSONObject(targetString);
					// A result of 0 means success: the phone and returned ssid are stored, the
					// session helper is told, and the screen closes.
					if (jsonObj.getInt("result") == 0) {
						String ssid = jsonObj.getString("ssid");
						String phoneNo = loginView.getLoginPhoneNo();
						UserPrefs.getInstance().setCallerPhone(
								USDKLoginActivity.this, phoneNo);
						UserPrefs.getInstance().setSsid(
								USDKLoginActivity.this, ssid);
						String appId = UserPrefs.getInstance().getAppId(
								USDKLoginActivity.this);
						String appKey = UserPrefs.getInstance().getAppKey(
								USDKLoginActivity.this);
						UserPrefs.getInstance().setAppId(
								USDKLoginActivity.this, appId);
						UserPrefs.getInstance().setAppKey(
								USDKLoginActivity.this, appKey);
						UserPrefs.getInstance().setMode(UserPrefs.MODE_NORMAL);
						SdkSessionHelper
								.onLoginSuccess(USDKLoginActivity.this);

						finish();
					} else {
						// On a failed login the countdown is stopped and reset, so the user can
						// ask for a new code at once.
						String errorMsg = jsonObj.getString("msg");
						Toast.makeText(USDKLoginActivity.this, errorMsg + "",
								Toast.LENGTH_SHORT).show();
						loginView.changeHintTextShow();
						loginRetryText.setClickable(true);
						timeCount = 0;
						if (timer != null) {
							timer.cancel();
						}
						timer = null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 请求验证码
			case 32:
				try {
					jsonObj = new JSONObject(targetString);
					int result = jsonObj.getInt("result");
					if (result != 0) {
						String msgStr = jsonObj.getString("msg");
						Toast.makeText(USDKLoginActivity.this,
								msgStr + "", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 计算间隔
			case 48:
				// Example: the tick with timeCount 0 shows 60 and the one with 59 shows 1; the
				// next tick (timeCount 60) ends the countdown and makes the resend text clickable
				// again.
				if (timeCount == 60) {
					loginView.changeHintTextShow();
					loginRetryText.setClickable(true);
					timeCount = 0;
					if (timer != null) {
						timer.cancel();
					}
					timer = null;
					return;
				}
				// Integer arithmetic, e.g. timeCount 15 gives (60000 - 15000) / 1000 = 45.
				int bt = (int) ((COUNT_ALL_TIME - timeCount * 1000) / 1000);
				loginView.setCountTextShow(bt + "");
				loginRetryText.setClickable(false);
				timeCount++;
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		EventReporter.getInstance().reportEvents(this);
		// Cancelling here stops any further ticks from being posted once the activity is
		// destroyed.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		super.onDestroy();
	}

}
