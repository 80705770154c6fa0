/*
 * Checks an outgoing call request, chooses its route and hands it on, and also exposes controls
 * used during a call. The static dial method checks its inputs and the stored login state, and
 * reports each problem through the callback as a numeric code. It gets a mode from
 * USDKDialManagerUtil.getOutCallMode and then calls USDKDialManagerUtil.outcall, after a
 * confirmation dialog in the system route. A singleton holds the current state callback and dial
 * parameter, so that a dialog button pressed later, or other code, can read them. The instance
 * methods pass listener registration to the dial service, and speaker, mute, volume, ring and DTMF
 * requests to the UGo and audio singletons.
 */
package com.yx.usdk.call.dial;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.gl.softphone.UGoManager;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.common.prefs.SdkSessionHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.ConfirmDialog;
import com.yx.contacts.Logger;
import com.yx.contacts.PermissionUtils;
import com.yx.contacts.log.LogHelper;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.interfaces.USDKDialStateCallbackI;
import com.yx.usdk.call.dial.interfaces.USDKOnDialStateListener;
import com.yx.usdk.call.ugo.USDKUGOServiceImpl;

import org.webrtc.voiceengine.AudioDeviceManager;

public class USDKDialManager {

    /**
     * USDKDialManagerUtil.outcall writes these values into the parameter's dial type, one for each
     * route: DIRECT 1, BACK 2, OTT 3, and AUTO 5 for the intellect route.
     */
    public static int OUT_CALL_TYPE_DIRECT = 1;
    public static int OUT_CALL_TYPE_BACK = 2;
    public static int OUT_CALL_TYPE_OTT = 3;
    public static int OUT_CALL_TYPE_AUTO = 5;
    private static final String TAG = USDKCallManager.TAG_USDK;
    /**
     * Fetched once when the singleton is built; if it is null, both listener methods throw.
     */
    private USDKDialService dialService;
    /**
     * Callback for the call now in progress. dial and saveDialContext set it; the cancel button
     * and the system-call route clear it.
     */
    private USDKDialStateCallbackI stateCallback;
    private USDKDialParamI param;
    public static final int eUGo_STATE_WAIT = 0;

    public static final int ACTIVITY_ACTION_HANGUP = 0x0001;

    public static final int EVENT_ANSWERED_NET_ERROR_INVISIBLE = 0x4000;
    public static final int EVENT_ANSWERED_NET_ERROR_VISIBLE = 0x4001;


    /**
     * USDKDialServiceImpl.handleEvent matches these event types to choose which listener method
     * runs.
     */
    public static final int ON_CONNECTING_LISTENER = 0x1016;
    public static final int ON_RING_LISTENER = 0x1017;
    public static final int ON_TALKING_LISTENER = 0x1018;
    public static final int ON_HANGUP_LISTENER = 0x1019;
    public static final int ON_OTHER_LISTENER = 0x101a;

    private USDKDialManager() {
        init();
    }

    public static USDKDialManager getInstance() {
        return SingletonStaticInternalClass.instance;
    }

    /**
     * The holder class is initialised only on the first getInstance call, and class initialisation
     * runs once, so every caller gets the same instance.
     */
    private static class SingletonStaticInternalClass {
        private final static USDKDialManager instance = new USDKDialManager();
    }

    private void init() {
        // Service index 2 from USDKCallManager, cast on the assumption that it is the dial
        // service.
        dialService = (USDKDialService) USDKCallManager.getUSDKService(2);
    }


    public USDKDialStateCallbackI getStateCallback() {
        return stateCallback;
    }

    public void setStateCallback(USDKDialStateCallbackI stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void setParam(USDKDialParamI param) {
        this.param = param;
    }

    public USDKDialParamI getParam() {
        return param;
    }

    /**
     * 该方法用于拨打电话
     *
     * @param context       android.content.Context
     * @param param         拨打参数 USDKDialParamI
     * @param stateCallback 拨打结果回调 USDKDialStateCallbackI
     */
    public static void dial(final Context context, final USDKDialParamI param, USDKDialStateCallbackI stateCallback) {
        // Runs before any UserPrefs read below.
        SdkSessionHelper.init(context);
        // A null callback is replaced with the default implementation, so the onFail calls below
        // never need a null check.
        if (stateCallback == null) {
            Logger.info(TAG, "stateCallback = " + stateCallback);
            stateCallback = new USDKIDialStateCallbackDefaultImpl();
        }
        // Codes reported before any route is chosen: 101 for a null argument, 1 with no app
        // credentials, 2 with no ssid, 102 for an empty number, 104 for a negative time limit.
        if (context == null || param == null) {
            stateCallback.onFail(101, "context or param is null");
            return;
        }

        boolean hasAppCredentials = UserPrefs.getInstance().hasAppCredentials(context);
        if (!hasAppCredentials) {
            stateCallback.onFail(1, "have not init usdk");
            return;
        }
        boolean hasSsid = UserPrefs.getInstance().hasSsid(context);
        if (!hasSsid) {
            stateCallback.onFail(2, "have not login usdk");
            return;
        }

        final String calledPhone = param.getCalledPhone();
        if (TextUtils.isEmpty(calledPhone)) {
            stateCallback.onFail(102, "calledPhone is error");
            return;
        }
        // A negative limit is rejected and 0 is accepted. A limit above 32767 is clamped in the
        // caller's own parameter object, so 40000 becomes 32767.
        long limitTalkTime = param.getLimitTalkTime();
        if (limitTalkTime < 0) {
            stateCallback.onFail(104, "limitTalkTime error value must （0 - 0x7FFF）");
            return;
        }
        if (limitTalkTime > 32767) {
            param.setLimitTalkTime(32767);
        }

        // The mode is worked out once here, and the same value is passed to outcall, including
        // from inside the dialog listener.
        final int outCallMode = USDKDialManagerUtil.getOutCallMode(context);
        if (USDKDialManagerUtil.OUT_CALL_MODE_SYSTEM == outCallMode) {
            try {
                // The callback is kept on the singleton because the dialog buttons run later.
                // Cancel clears it and Dial reads it back, so a dial started while this dialog is
                // open replaces the callback that Dial will use.
                getInstance().setStateCallback(stateCallback);
                ConfirmDialog confirm = new ConfirmDialog(context);
                confirm.setMessage("通过系统电话呼叫 ");
                confirm.setPhone(calledPhone);
                confirm.setNegativeButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getInstance().setStateCallback(null);
                        dialog.dismiss();
                    }
                });
                confirm.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        USDKDialStateCallbackI stateCallback = getInstance().getStateCallback();
                        USDKDialManagerUtil.outcall(context, outCallMode, param, stateCallback);
                    }
                });
                confirm.show();
            } catch (Exception e) {
                e.printStackTrace();
                getInstance().setStateCallback(null);
                stateCallback.onFail(101, "context cannot show dialog");
            }
            return;
        }

        // The callback route checks the ssid again. An empty ssid fails with 106 in alternate mode
        // and 107 in normal mode; in any other mode it is only logged and the call still goes
        // ahead.
        if (USDKDialManagerUtil.OUT_CALL_MODE_BACK == outCallMode) {
            String ssid = UserPrefs.getInstance().getSsid(context);
            if (TextUtils.isEmpty(ssid)) {
                if (UserPrefs.getInstance().getMode() == UserPrefs.MODE_ALTERNATE) {
                    stateCallback.onFail(106, "token is inwaild");
                    return;
                }
                if (UserPrefs.getInstance().getMode() == UserPrefs.MODE_NORMAL) {
                    stateCallback.onFail(107, "ident token is inwaild");
                    return;
                }
                LogHelper.log("unknow type in 2G");
            }
            USDKDialManagerUtil.outcall(context, outCallMode, param, stateCallback);
            return;
        }

        // Only the intellect, OTT and direct routes reach this point, and they need audio
        // recording permission.
        boolean hasRecordPermission = PermissionUtils.hasRecordAudioPermission();
        Logger.info(TAG, "USDKDialManager hasRecordPermission=" + hasRecordPermission);

        if (!hasRecordPermission) { // 如果没有 录音权限 就返回无权限
            stateCallback.onFail(110, "have not RECORD_AUDIO permission");
            // A permission request with code 1000 is started only when the context is an Activity.
            // The dial has already failed with 110, so the caller must dial again after permission
            // is granted.
            if (context instanceof Activity) {
                PermissionUtils.requestPermission((Activity) context, "android.permission.RECORD_AUDIO", 1000);
            }
            return;
        }

        // Only these routes store both the callback and the parameter before the call starts.
        saveDialContext(stateCallback, param);
        USDKDialManagerUtil.outcall(context, outCallMode, param, stateCallback);
    }


    public static void saveDialContext(USDKDialStateCallbackI stateCallback, USDKDialParamI param) {
        USDKDialManager.getInstance().setStateCallback(stateCallback);
        USDKDialManager.getInstance().setParam(param);
    }

    /**
     * Resets both shared values to null. Nothing in this class calls it.
     */
    public static void clearDialContext() {
        USDKDialManager.getInstance().setStateCallback(null);
        USDKDialManager.getInstance().setParam(null);
    }

    /**
     * 注册通话状态回调
     *
     * @param listener
     */
    public void registerOnCallStateListener(USDKOnDialStateListener listener) {
        // Throws instead of ignoring the call when the dial service could not be obtained.
        if (dialService == null) throw new RuntimeException("USDKDialService is null");
        dialService.registerOnCallStateListener(listener);
    }

    /**
     * 注销通话状态回调
     */
    public void unregisterOnCallStateListener() {
        if (dialService == null) throw new RuntimeException("USDKDialService is null");
        dialService.unregisterOnCallStateListener();
    }

    /**
     * 设置免提
     *
     * @param flag
     */
    public void setSpeaker(boolean flag) {
        // Passed on to the UGo service singleton; the callee's method name is kept as it is
        // spelled.
        USDKUGOServiceImpl.getInstance().setSpearker(flag);
    }

    /**
     * 设置静音
     *
     * @param isMute
     */
    public void setMute(boolean isMute) {
        USDKUGOServiceImpl.getInstance().setMute(isMute);
    }

    /**
     * The raw event code is passed unchanged to the UGo service's UI event handler.
     */
    public void onDialEvent(int event) {
        USDKUGOServiceImpl.getInstance().handleUiEvent(event);
    }

    public void raiseUpVolumeScaled() {
        AudioDeviceManager.getInstance().raiseUpVolumeScaled();
    }

    public void turnDownVolumeScaled() {
        AudioDeviceManager.getInstance().turnDownVolumeScaled();
    }

    /**
     * Any exception from stopping the ring is printed and swallowed, so the caller never sees it.
     */
    public void stopRing() {
        try {
            AudioDeviceManager.getInstance().stopRing(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns UGoManager's result code unchanged.
     */
    public int sendDTMF(char dtmf) {
        return UGoManager.getInstance().pub_UGoSendDTMF(dtmf);
    }

    public int getUGoGetState() {
        return UGoManager.getInstance().pub_UGoGetState();
    }

    /**
     * Starts ringing through AudioDeviceManager with true, and returns without waiting.
     */
    public void ringWhenInCall() {
        AudioDeviceManager.getInstance().startRing(true);  /**播放回铃音*/
    }

}
