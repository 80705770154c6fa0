/*
 * Drives the incoming-call screen on top of the call SDK. On creation it wakes and unlocks the
 * window, registers broadcast receivers, attaches a dial-state listener to the shared dial manager
 * and starts the ring, then builds the InCallView and routes its buttons to the UGO service. SDK
 * callbacks are posted to the UI thread and dispatched by event type in onCallerListener, which
 * either switches to the answered state or shows the end text and tears down. BusinessHandler,
 * bound to the main looper, carries the delayed work: the finish runnable, end-call messages and
 * CRM requests. releaseResWhenHandup sets most shared fields to null, so anything running after it
 * must check them, and while the screen is paused a system notification stands in for it until
 * resume clears it.
 */
package com.yx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.yx.common.brand.TalkUserDisplay;
import com.yx.common.storage.FileCacheHelper;
import com.yx.common.storage.SharedPrefsHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.AppInitializer;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkUtils;
import com.yx.contacts.WindowFlagUtil;
import com.yx.crm.CrmManager;
import com.yx.crm.USDKCrmAppCallback;
import com.yx.crm.USDKCrmAppCallbackData;
import com.yx.notify.CallNotifier;
import com.yx.receiver.USDKInComingCallReceiver;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.USDKDialManager;
import com.yx.usdk.call.dial.USDKOnDialStateListenerParam;
import com.yx.usdk.call.dial.interfaces.USDKOnDialStateListener;
import com.yx.usdk.call.ugo.USDKUGOServiceImpl;
import com.yx.usdk.call.utils.usdk.USDKCallCounter;
import com.yx.widget.InCallUICallBack;
import com.yx.widget.InCallView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.webrtc.voiceengine.LinphoneManager;

/**
 * 普通呼入界面
 */
public class USDKInCallActivity extends Activity implements USDKIUIRefresh {
    public static final String TIME_DURATION_KEY = "timeDuration";
    /**
     * 页面类型
     */
    public static final String PAGE_TYPE_KEY = "pageType";
    /**
     * 空页面
     */
    public static final int NULL_PAGE_TYPE = 0;
    /**
     * 挂机页面提示
     */
    public static final int HINT_PAGE_TYPE = 1;
    /**
     * 拉起本页面
     */
    public static final int PULL_PAGE_TYPE = 2;

    // 挂机之后finish 页面的延迟时间
    private int DELAY_FINISH_TIME = 2000;

    /**
     * Passed as both arguments to InCallView.initLayout in initUI.
     */
    private static int TAG_NORMAL = 1;
    private static final String TAG = USDKCallManager.TAG_USDK;
    private Context mContext = null;
    /**
     * 接口回调是通知UIThread更新UI
     */
    private BusinessHandler mBusinessHandler = null;
    /**
     * 是否接听了
     */
    private boolean isAnswered = false;
    /**
     * Shared UGO service singleton. Button presses reach it as handleUiEvent codes: 3 answers, 1
     * hangs up an answered call and 2 rejects an unanswered one. Set to null in
     * releaseResWhenHandup.
     */
    private USDKUGOServiceImpl UGOServiceImpl;
    /**
     * Created in initUI, started in answerCall, and stopped and set to null on release. Each tick
     * goes to refreshCallTime.
     */
    private USDKCallCounter callCounter;
    /**
     * Shared dial manager that holds the state listener, ring, speaker, mute and volume. It is
     * null after release, so every later use checks it.
     */
    private USDKDialManager dialManager;
    /**
     * 屏幕上的页面
     */
    private InCallView view;
    /**
     * Caller number read from the intent bundle in initData. It is used only to load the caller's
     * avatar and name.
     */
    private String fphone;
    private CallNotifier notificationManagerCommonUtil;
    /** *应用退后台，挂电话的时候需要判断需不需要清楚通知  true 需要 */
    private boolean isNeedCleanNotification = true;
    /**
     * Cleared by endCall so that onPause stops posting a call notification once the call is
     * ending.
     */
    private boolean isNeedShowNotification = true;
    private BroadcastReceiver phoneStateReceiver = null;
    /**
     * Preference key that holds the "yy:MM:dd" date on which showNotWifiTips last stored a value.
     */
    private static final String SP_NOT_WIFI_TIPS_SHOW_DATE =
            "not_wifi_tips_show_date";
    /**
     * Set to the creation time in ms by initData; onRestart overwrites it with -1.
     */
    private long startTime = 0l;
    public static final String ACTION_START_ALARM_RECEIVER = "UXIN_COUNT_ALARM_START_RECEIVER";
    public static final String ACTION_STOP_ALARM_RECEIVER = "UXIN_COUNT_ALARM_STOP_RECEIVER";
    public static final int EVENT_ALARM_CLOCK_TICK = 20481;

    public TalkUserDisplay showTalkUserInfo = new TalkUserDisplay();

    /**
     * Latest timer string. It is stored even while the call is unanswered so that getCallTotalTime
     * can parse it.
     */
    private String recordTimeString;
    /**
     * Makes sure the CRM request is sent once. init sets it before sending, so the onResume that
     * follows onCreate does not send a second one.
     */
    private boolean hasNotifyCrm = false;
    /**
     * 用户点击HOME键 和  锁屏 第一时间监听到广播将铃声停止
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Screen off silences the ring without ending the call. The null check matters because
            // receivers are registered before initCore assigns dialManager.
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                if (dialManager != null) {
                    dialManager.stopRing();
                }
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent
                        .getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A Home key press arrives as ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey";
                // other reasons leave the ring alone.
                if (reason != null && reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {// reason=homekey 点击Home键
                    dialManager.stopRing();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "生命周期onCreate activity = " + this);
        // Kept as a field; release sets it to null, and endCall checks it to skip work after
        // teardown.
        mContext = this;
        init();
    }

    private void init() {
        // The order matters. Window flags go on before any content is set, and receivers come
        // first so the ring can be silenced early. initCore creates mBusinessHandler, which
        // notifyCRMByCallee needs. initData sets fphone and initUI creates view, and
        // loadTalkUserInfo and processIntent need both.
        bringActToFront();
        initReceiver();
        initCore();
        AppInitializer.init(this);
        initData();
        initUI();
        showTalkUserInfo.loadTalkUserInfo(this, 1, "",
                fphone, view.getHeadView(), view.getNameView());
        processIntent(getIntent());
        hasNotifyCrm = true;
        notifyCRMByCallee(this);
    }

    /** 初始化核 */
    private void initCore() {
        // Bound to the main looper so the runnables it runs can touch the view.
        mBusinessHandler = new BusinessHandler(mContext.getMainLooper(), this);
        UGOServiceImpl = USDKUGOServiceImpl.getInstance();
        dialManager = USDKDialManager.getInstance();
        dialManager.registerOnCallStateListener(onDialStateListenerImpl);
        // Resets audio to earpiece and unmuted before the ring starts for the new call.
        dialManager.setSpeaker(false);
        dialManager.setMute(false);
        dialManager.ringWhenInCall();
        notificationManagerCommonUtil = CallNotifier.getInstance();
    }

    /**
     * Every dial-state callback ends up here on the UI thread. The event type picks the action,
     * and the shown text is the message with the reason in brackets, e.g. message "busy" and
     * reason 5 give "busy( 5 )".
     */
    private void onCallerListener(USDKOnDialStateListenerParam param) {
        if (param == null) {
            Logger.info(TAG, "param=" + param);
        } else {
            int eventType = param.getEventType();
            int reason = param.getEventReason();
            String message = param.getMessage();
            String content = message + "( " + reason + " )";
            switch (eventType) {
                // 4118 and 4119 are accepted and ignored, while 4120 moves the screen into the
                // answered state through answerCall.
                case 4118:
                    break;
                case 4119:
                    break;
                case 4120:
                    answerCall();
                    break;
                case 4121:
                    Logger.info(TAG, "挂断事件");
                    // The finish must be queued before the release, because release sets
                    // mBusinessHandler to null. The queued runnable survives because release only
                    // removes HANDLE_REFRESH_NET_STATUS messages, so the activity finishes
                    // DELAY_FINISH_TIME (2000 ms) later.
                    setCallMessage(content);
                    finishActivityDelay(DELAY_FINISH_TIME);
                    releaseResWhenHandup();
                    break;
                case 4122:
                    // Reason 16385 shows the network-error bar and 16384 hides it. Any other
                    // reason is shown as call text.
                    if (reason == 16385) {
                        view.setNetErrorLayout(View.VISIBLE);
                    } else if (reason == 16384) {
                        view.setNetErrorLayout(View.GONE);
                    } else {
                        setCallMessage(content);
                    }
                    break;
                default:
                    // Unknown event types are only logged and change nothing on screen.
                    Logger.error(TAG, "未处理消息 eventType=" + eventType + " text=" + content);
                    break;
            }
        }
    }

    private void initData() {
        startTime = new Date().getTime();
        // The number sits in a nested bundle; if the bundle is absent, fphone stays null.
        Bundle extras = getIntent().getBundleExtra("USDK_IN_CALL_BUNDLE_KEY");
        if (extras != null) {
            fphone = extras.getString("USDK_IN_CALL_PHONE_NO_KEY");
        }
    }

    private void initReceiver() {
        registerReceivers();
    }

    private void initUI() {
        view = new InCallView(mContext);
        setContentView(view.getContentView());
        // answer() only forwards code 3 to the service. The screen itself switches only in
        // answerCall, which is reached when the service reports event 4120.
        view.setCallBack(new InCallUICallBack() {
            @Override
            public void hangup() {
                hangupActivity();
            }

            @Override
            public void answer() {
                try {
                    if (UGOServiceImpl != null) {
                        UGOServiceImpl.handleUiEvent(3);
                    }
                } catch (Exception e) {
                    Logger.error(TAG, "answer 异常 e=" + e.getLocalizedMessage());
                }
            }

            @Override
            public void mute(boolean isMute) {
                if (dialManager != null) {
                    dialManager.setMute(isMute);
                }
            }

            @Override
            public void speaker(boolean isSpeaker) {
                if (dialManager != null) {
                    dialManager.setSpeaker(isSpeaker);
                }
            }
        });
        view.initLayout(TAG_NORMAL, TAG_NORMAL);
        showNotWifiTips();
        view.setNetErrorLayout(View.GONE);
        view.setInCallTime("");
        // The counter exists before the call is answered but only starts ticking in answerCall.
        callCounter = new USDKCallCounter();
        callCounter.registerOnCallCounter(new USDKCallCounter.USDKOnCallCounter() {
            @Override
            public void onCallCounter(String timeString) {
                refreshCallTime(timeString);
            }
        });
    }


    @Override
    public void handleCallBussiness(int code, Object ob) {

    }

    /**
     * 如果已经接听了 就挂断 没接听就拒接
     */
    public void hangupActivity() {
        // If answered, it sends code 1 and ends with 4102 (tip 3, code 2); if not, it sends code 2
        // and ends with 4103 (tip 2, code 1). Service exceptions are logged so the screen still
        // moves to its end state.
        if (isAnswered()) {
            if (UGOServiceImpl != null) {
                try {
                    UGOServiceImpl.handleUiEvent(1);
                } catch (Exception e) {
                    Logger.error(TAG, "异常 e=" + e.getLocalizedMessage());
                }
            }
            endCall(1000l, 4102);
        } else {
            if (UGOServiceImpl != null) {
                try {
                    UGOServiceImpl.handleUiEvent(2);
                } catch (Exception e) {
                    Logger.error(TAG, "异常 e=" + e.getLocalizedMessage());
                }
            }
            endCall(1000l, 4103);
        }
        setAnswered(false);
    }

    /**
     * Maps the event to an end-tip index and a code. 4099 gives tip 0, code 0; 4098 gives tip 1,
     * code 2 if answered, else tip 0, code 0; 4103 gives tip 2, code 1; 4102 gives tip 3, code 2;
     * 4101 and any other event give code 0 with tip -1.
     */
    private void endCall(long delayMillis, int event) {
        // 结束码，随 HANDLE_FINISH_ACTIVITY 消息发出
        int code = 2;
        // After release mContext is null, so an endCall that arrives late changes nothing.
        if (mContext != null) {
            new Date().getTime();
            String text = view.getEndCallTip(-1);
            if (event == 4099) {
                text = view.getEndCallTip(0);
                code = 0;
            } else if (event == 4098) {
                if (isAnswered()) {
                    text = view.getEndCallTip(1);
                } else {
                    text = view.getEndCallTip(0);
                    code = 0;
                }
            } else if (event == 4103) {
                text = view.getEndCallTip(2);
                code = 1;
            } else if (event == 4102) {
                text = view.getEndCallTip(3);
            } else if (event == 4101) {
                Logger.error(USDKCallManager.TAG_USDK, "USDKInCallActivity endCall EVENT_HANGUP_OTHER");
                text = view.getEndCallTip(-1);
                code = 0;
            } else {
                code = 0;
            }
            // isAnswered is read here before hangupActivity resets it to false.
            view.setHangUpTip(text, isAnswered());
            view.changeButtonWithGray();
            isNeedShowNotification = false;
            // The code travels as a boxed Integer in obj and is delivered after delayMillis, which
            // is 1000 ms when called from hangupActivity.
            Message msg = Message.obtain(mBusinessHandler);
            msg.what = HANDLE_FINISH_ACTIVITY;
            msg.obj = code;
            mBusinessHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public void setCallMessage(String message) {
        view.setCallMessage(message);
    }

    public void finishActivityDelay(int time) {
        // The start time is captured here so the log inside the runnable reports the real delay
        // before finish.
        final long millis = System.currentTimeMillis();
        mBusinessHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                long millis2 = System.currentTimeMillis();
                Logger.info(TAG, "USDKInCallActivity finishDelayed, t = "
                        + (millis2 - millis));
                finish();
            }
        }, time);
    }

    /**
     * Holds the activity through a WeakReference so that queued delayed work does not keep a
     * finished activity alive.
     */
    private static class BusinessHandler extends Handler {
        private final WeakReference<USDKInCallActivity> mActivity;
        private USDKInCallActivity activity;

        public BusinessHandler(USDKInCallActivity activity) {
            mActivity = new WeakReference<USDKInCallActivity>(activity);
        }

        public BusinessHandler(Looper looper, USDKInCallActivity activity) {
            super(looper);
            mActivity = new WeakReference<USDKInCallActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent keeps getIntent current. processIntent lets a tap on the
        // notification answer the call while this screen already exists.
        setIntent(intent);
        processIntent(intent);
        Logger.info(TAG, "生命周期 onNewIntent");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "生命周期onStart activity = " + this);
        WindowFlagUtil.setWindowFlags(this, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "生命周期onResume activity = " + this);
        // Returning to the foreground removes both call notifications that onPause may have
        // posted; any exception is logged.
        if (notificationManagerCommonUtil != null) {
            try {
                notificationManagerCommonUtil.cancelCallingNotification();
                notificationManagerCommonUtil.cancelInCallNotification();
            } catch (Exception e) {
                Logger.error(TAG, "发生异常 e= " + e.getLocalizedMessage());
            }
        }
        // For an answered call, the time display is put back into state 1 on resume.
        if (isAnswered()) {
            view.setInCallTimeState(1);
        }
        if (!hasNotifyCrm) {
            hasNotifyCrm = true;
            notifyCRMByCallee(this);
        }

    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so the call screen
        // survives and onPause posts its notification.
        moveTaskToBack(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "生命周期onPause activity = " + this);
        // An unanswered call gets the incoming-call notification; an answered one gets the calling
        // notification with the current elapsed time. Both use the cached avatar, which may be
        // null.
        if (isNeedShowNotification && notificationManagerCommonUtil != null) {
            try {
                if (!isAnswered()) {
                    CallNotifier.getInstance().showInCallNotification(mContext, null, view.getUserName(),
                            getHeadBitmapLocal(), getClass().getName());
                } else {
                    CallNotifier.getInstance().showCallingNotification(
                            mContext,
                            view.getUserName(), getHeadBitmapLocal(),
                            view.getInCallTime(), getClass().getName());
                }
            } catch (Exception e) {
                Logger.error(TAG, "发生异常 e= " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "生命周期onStop activity = " + this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "生命周期onDestroy activity = " + this);
        // Destroy always runs release. If a hangup already ran it, the parts already set to null
        // are skipped.
        releaseResWhenHandup();
        super.onDestroy();
    }

    /**
     * Each resource is null-checked and then set to null, so running this on hangup and again on
     * destroy unregisters each receiver once. isNeedCleanNotification turns false after the first
     * run, so notifications are cancelled only once. Audio is reset to earpiece and unmuted, and
     * the proximity sensor started in answerCall is stopped.
     */
    private void releaseResWhenHandup() {
        // 释放各种资源
        if (callCounter != null) {
            callCounter.stopCallTimer();
            callCounter = null;
        }
        if (dialManager != null) {
            dialManager.unregisterOnCallStateListener();
            dialManager.stopRing();
            dialManager = null;
        }
        if (mBusinessHandler != null) {
            mBusinessHandler.removeMessages(HANDLE_REFRESH_NET_STATUS);
            mBusinessHandler = null;
        }
        if (isNeedCleanNotification && notificationManagerCommonUtil != null) {
            notificationManagerCommonUtil.cancelCallingNotification();
            notificationManagerCommonUtil.cancelInCallNotification();
        }
        notificationManagerCommonUtil = null;
        isNeedCleanNotification = false;
        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
            phoneStateReceiver = null;
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
            homeKeyReceiver = null;
        }
        setAnswered(false);

        if (UGOServiceImpl != null) {
            UGOServiceImpl.setSpearker(false);
            UGOServiceImpl.setMute(false);
        }
        UGOServiceImpl = null;
        mContext = null;

        LinphoneManager.getInstance().stopProximitySensorForActivity(this);
    }

    /**
     * 注册广播
     */
    private void registerReceivers() {
        // Phone-state broadcasts go to a separate incoming-call receiver, while homeKeyReceiver is
        // the field above. Both are unregistered only in releaseResWhenHandup.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        phoneStateReceiver = new USDKInComingCallReceiver();
        registerReceiver(phoneStateReceiver, intentFilter);

        IntentFilter homeKeyFilter = new IntentFilter();
        homeKeyFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        homeKeyFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(homeKeyReceiver, homeKeyFilter);
    }

    /**
     * The what value endCall puts on its delayed message.
     */
    private static final int HANDLE_FINISH_ACTIVITY = 0x2002;

    // 刷新界面的许多东西
    private static final int HANDLE_REFRESH_NET_STATUS = 0x2004;

    /**
     * 将页面在锁屏前置，否则手机亮屏之后，页面还在。跳出锁屏才能看到
     */
    private void bringActToFront() {
        // Lets the call window show over the lock screen, turn the screen on and keep it on. init
        // calls this before any content view is set.
        getWindow()
                .addFlags(
                        android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                                | android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | android.view.WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        startTime = -1;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed keys return true. While ringing, either volume key silences the ring instead of
        // changing the volume. Back, menu and headset hook are swallowed, and all other keys get
        // default handling.
        boolean uiReturn = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (dialManager != null) {
                    if (isAnswered()) {
                        dialManager.turnDownVolumeScaled();
                    } else {
                        dialManager.stopRing();
                    }
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (dialManager != null) {
                    if (isAnswered()) {
                        dialManager.raiseUpVolumeScaled();
                    } else {
                        dialManager.stopRing();
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK // android 手机返回键
                    :
            case KeyEvent.KEYCODE_MENU // 手机菜单键
                    :
            case KeyEvent.KEYCODE_HEADSETHOOK // 耳机键
                    :
                break;
            default:
                uiReturn = super.onKeyDown(keyCode, event);
                break;
        }
        return uiReturn;
    }

    private Bitmap getHeadBitmapLocal() {
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // passed on to the notifications.
        return BitmapFactory.decodeFile(FileCacheHelper.getHeadCachePath(mContext, ""));
    }

    private void refreshCallTime(String timeString) {
        // Always stored, but only shown once the call is answered.
        recordTimeString = timeString;
        if (isAnswered())
            view.setInCallTime(timeString);
    }

    public boolean isAnswered() {
        return isAnswered;
    }

    public void setAnswered(boolean b) {
        this.isAnswered = b;
    }

    private void showNotWifiTips() {
        // When not on Wi-Fi and the stored date differs from today, today's date is written, so
        // the preference changes at most once a day.
        SimpleDateFormat sdf = new SimpleDateFormat("yy:MM:dd");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        String showTipsDate = (String) SharedPrefsHelper.getValue(mContext,
                SP_NOT_WIFI_TIPS_SHOW_DATE, "");
        if (!NetworkUtils.isWifiConnected(mContext) && !date.equals(showTipsDate)) {
            SharedPrefsHelper.putValue(mContext, SP_NOT_WIFI_TIPS_SHOW_DATE, (Object) date);
        }
    }

    /**
     * Marks the call answered, switches the layout, starts the timer and starts the proximity
     * sensor; release stops the sensor.
     */
    private void answerCall() {
        setAnswered(true);
        view.changeAnswerLayout();
        view.setHangupTextViewInfo();
        if (callCounter != null)
            callCounter.startCalltimer();
        LinphoneManager.getInstance().startProximitySensorForActivity(this);
    }

    private void processIntent(Intent intent) {
        // An intent with FROM_NOTIFICATION true marks the view answered and sends the same code 3
        // as the answer button.
        if (intent.hasExtra("FROM_NOTIFICATION")
                && intent.getBooleanExtra("FROM_NOTIFICATION", false)) {
            view.setAnswerState();
            USDKUGOServiceImpl.getInstance().handleUiEvent(3);
        }
    }

    /**
     * Turns "mm:ss" or "hh:mm:ss" into seconds: "05:30" gives 30 + 5·60 = 330, and "1:02:03" gives
     * 3 + 120 + 3600 = 3723. An empty string or any other field count gives 0, and a non-numeric
     * field makes Long.parseLong throw.
     */
    private long getCallTotalTime() {
        long time = 0l;
        if (!TextUtils.isEmpty(recordTimeString)) {
            String[] timeStrings = recordTimeString.split(":");
            if (timeStrings.length == 2) {
                time = Long.parseLong(timeStrings[1])
                        + Long.parseLong(timeStrings[0]) * 60;
            } else if (timeStrings.length == 3) {
                time = Long.parseLong(timeStrings[2])
                        + Long.parseLong(timeStrings[1]) * 60
                        + Long.parseLong(timeStrings[0]) * 60 * 60;
            }
        }
        return time;
    }

    /**
     * All five callbacks post to the UI thread and go through onCallerListener, so handling
     * depends only on the event type, not on which callback fired.
     */
    public class USDKOnDialStateListenerImpl implements USDKOnDialStateListener {
        @Override
        public void onTalkingListener(final USDKOnDialStateListenerParam param) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onCallerListener(param);
                }
            });
        }

        @Override
        public void onHangUpListener(final USDKOnDialStateListenerParam param) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onCallerListener(param);
                }
            });
        }

        @Override
        public void onConnectingListener(final USDKOnDialStateListenerParam param) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onCallerListener(param);
                }
            });
        }

        @Override
        public void onRingListener(final USDKOnDialStateListenerParam param) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onCallerListener(param);
                }
            });
        }

        @Override
        public void onStateListener(final USDKOnDialStateListenerParam param) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    onCallerListener(param);
                }
            });
        }
    }

    /**
     * Initialised with the instance, so it already exists when initCore registers it.
     */
    USDKOnDialStateListenerImpl onDialStateListenerImpl = new USDKOnDialStateListenerImpl();

    /**
     * 被叫 和crm交互
     *
     * @param activity
     */
    public void notifyCRMByCallee(Context activity) {
        // Needs CRM permission. The request runs 1 s later on mBusinessHandler, and the callback
        // waits another 1 s before showing the data, so CRM info appears at least 2 s after this
        // call.
        boolean hasPromission = UserPrefs.hasCrmPermission(activity);
        Logger.info(TAG, "CRM CRM 权限=" + hasPromission);
        if (hasPromission) {
            mBusinessHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CrmManager.getInstance().notifyCallee(new USDKCrmAppCallbackImpl());
                }
            }, 1 * 1000);
        }
    }

    class USDKCrmAppCallbackImpl implements USDKCrmAppCallback {

        @Override
        public void onCrmAppCallback(USDKCrmAppCallbackData usdkCrmAppCallbackData) {
            Logger.info(TAG, "CRM 被叫更新UI ");
            // Null callback data shows nothing; an exception from getCrmData is logged and nothing
            // is posted.
            if (usdkCrmAppCallbackData != null) {
                try {
                    final String showData = usdkCrmAppCallbackData.getCrmData();
                    mBusinessHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.info(TAG, "CRM 显示CRM ");
                            view.showCrm(showData);
                        }
                    }, 1 * 1000);
                } catch (Exception e) {
                    Logger.error(TAG, "CRM showCRM e=" + e.getLocalizedMessage());
                }
            }
        }
    }
}
