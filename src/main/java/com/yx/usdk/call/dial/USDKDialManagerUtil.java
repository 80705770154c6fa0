/*
 * Decides which route an outgoing call takes and starts it. getOutCallMode turns the network type
 * and the stored call-type setting into an OUT_CALL_MODE value. outcall uses that value to set the
 * parameter's dial type. Depending on the mode it opens the call screen and then calls
 * USDKDialApi, calls USDKDialApi for the callback route without the screen, or hands the number to
 * the system dialer. UGo_SetConfig is separate from the routing and pushes TCP, account and media
 * settings into UGoManager.
 */
package com.yx.usdk.call.dial;

import android.content.Context;
import android.text.TextUtils;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.api.USDKApi;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.NetworkUtils;
import com.yx.contacts.PermissionUtils;
import com.yx.contacts.SystemCallHelper;
import com.yx.contacts.log.LogHelper;
import com.yx.usdk.call.dial.interfaces.USDKDialStateCallbackI;

public class USDKDialManagerUtil {

    /**
     * getOutCallMode compares these with UserPrefs.getCallType.
     */
    public static final int CALLTYPE_DIRECT = 2;
    public static final int CALLTYPE_OTT = 1;
    public static final int CALLTYPE_OTT_DIRECT = 0;
    public static final int CALLTYPE_OTT_DIRECT_CALLBACK = 3;
    /**
     * 选择路由的智能模式
     */
    public static final int OUT_CALL_MODE_INTELLECT = 0;
    /**
     * 选择路由的OTT回拨模式
     */
    public static final int OUT_CALL_MODE_BACK = 1;
    /**
     * 选择路由的系统呼叫模式
     */
    public static final int OUT_CALL_MODE_SYSTEM = 2;
    /**
     * 选择路由的不设置
     */
    public static final int OUT_CALL_MODE_NO = 3;

    /**
     * getOutCallMode never returns OUT_CALL_MODE_NO, and outcall treats it as unknown, with code
     * 109.
     */
    public static final int OUT_CALL_MODE_OTT = 4;
    public static final int OUT_CALL_MODE_DIRECT = 5;

    UGoAPIParam.RtppSrvConfig[] rtppConfig = null;

    /**
     * Starts a recording permission request and returns false every time; the result of the
     * request is not read here.
     */
    public static boolean hasRecordPermission(Context context) {
        PermissionUtils.requestPermission(context, "android.permission.RECORD_AUDIO");
        return false;
    }


    public USDKDialManagerUtil() {

    }

    /**
     * 设置协议栈的UGoParam
     *
     * @param uid
     * @param phone
     */
    public static void UGo_SetConfig(String uid, String phone) {
        //设置tcp
        UGoAPIParam.TcpConfig tcpConfig = new UGoAPIParam.TcpConfig();
        // TCP is turned off under config id 1 before the account config is set.
        tcpConfig.tcp_enabled = false;
        UGoManager.getInstance().pub_UGoSetConfig(1, tcpConfig, 0);
        //设置UGo配置
        UGoAPIParam.UGoConfig ugc = new UGoAPIParam.UGoConfig();
        ugc.rc4_enabled = false;
        ugc.video_enabled = false;
        ugc.pb_enabled = false;
        ugc.platform = 4;
        ugc.brand = "uxin";
        // Only the phone and uid come from the arguments; the other UGo settings are fixed values.
        ugc.phone = phone;
        ugc.uid = uid;
        UGoManager.getInstance().pub_UGoSetConfig(0, ugc, 0);
        //设置音频参数
        UGoAPIParam.MediaConfig mediaconfig = new UGoAPIParam.MediaConfig();
        // The media config is read first, so only the FEC flag changes and the other media fields
        // keep their current values when written back.
        UGoManager.getInstance().pub_UGoGetConfig(100, mediaconfig, 0);
        mediaconfig.ucFecEnable = 1;
        UGoManager.getInstance().pub_UGoSetConfig(100, mediaconfig, 0);
    }


    /**
     * 获取外呼类型
     *
     * @param context
     * @return
     */
    public static int getOutCallMode(Context context) {
        // This starting value is replaced on every path below, so it is never returned.
        int outCallMode = OUT_CALL_MODE_BACK;
        int networkType = NetworkUtils.getNetworkType(context);
        // 如果无网络 走系统电话
        if (-1 == networkType) {
            outCallMode = USDKDialManagerUtil.OUT_CALL_MODE_SYSTEM;
        } else {
            int callType = UserPrefs.getCallType(context); // 路由选择
            if (CALLTYPE_OTT == callType) {
                outCallMode = USDKDialManagerUtil.OUT_CALL_MODE_OTT;
            } else if (CALLTYPE_DIRECT == callType) {
                outCallMode = USDKDialManagerUtil.OUT_CALL_MODE_DIRECT;
            } else if (CALLTYPE_OTT_DIRECT_CALLBACK == callType) {
                outCallMode = USDKDialManagerUtil.OUT_CALL_MODE_INTELLECT;
                if (2 == networkType) {
                    outCallMode = USDKDialManagerUtil.OUT_CALL_MODE_BACK;
                }
            } else {
                // Every other call type, including CALLTYPE_OTT_DIRECT (0), gives the intellect
                // mode.
                outCallMode = USDKDialManagerUtil.OUT_CALL_MODE_INTELLECT;
            }
        }

        return outCallMode;
    }

    /**
     * 外呼
     *
     * @param context       android.content.Context
     * @param outCallMode   外呼模式
     * @param param         拨号参数 USDKDialParamI
     * @param stateCallback 拨号状态回调 USDKDialStateCallbackI
     */
    public static void outcall(Context context, int outCallMode,
                               USDKDialParamI param, USDKDialStateCallbackI stateCallback) {
        // The default callback lets every branch below report without a null check.
        if (stateCallback == null) {
            stateCallback = new USDKIDialStateCallbackDefaultImpl();
        }
        // These checks only log and do not stop the call.
        if (context == null) LogHelper.log("stateCallback=null");
        if (param == null) LogHelper.log("param=null");
        String calledPhone = param.getCalledPhone();
        if (TextUtils.isEmpty(calledPhone)) LogHelper.log("calledPhone=" + calledPhone);
        // The three voice routes open the call screen first, then set the dial type, then call
        // USDKDialApi. INTELLECT becomes AUTO (5), OTT becomes 3 and DIRECT becomes 1.
        if (outCallMode == USDKDialManagerUtil.OUT_CALL_MODE_INTELLECT) {
            USDKApi.getInstance().startOutCallActivity(context, param);
            param.setDialType(USDKDialManager.OUT_CALL_TYPE_AUTO);
            USDKDialApi.getInstance().outCall(context, param, stateCallback);
        } else if (USDKDialManagerUtil.OUT_CALL_MODE_OTT == outCallMode) {
            USDKApi.getInstance().startOutCallActivity(context, param);
            param.setDialType(USDKDialManager.OUT_CALL_TYPE_OTT);
            USDKDialApi.getInstance().outCall(context, param, stateCallback);
        } else if (USDKDialManagerUtil.OUT_CALL_MODE_DIRECT == outCallMode) {
            USDKApi.getInstance().startOutCallActivity(context, param);
            param.setDialType(USDKDialManager.OUT_CALL_TYPE_DIRECT);
            USDKDialApi.getInstance().outCall(context, param, stateCallback);
        } else if (USDKDialManagerUtil.OUT_CALL_MODE_SYSTEM == outCallMode) {
            // The system route reports code 0 and clears the shared callback, because nothing else
            // follows through this SDK, and then hands the number to the system dialer.
            stateCallback.onSystemCall(0, "通过系统电话呼叫");
            USDKDialManager.getInstance().setStateCallback(null);
            SystemCallHelper.dial(context, calledPhone);
        } else if (USDKDialManagerUtil.OUT_CALL_MODE_BACK == outCallMode) {
            // The callback route sets type 2 and calls USDKDialApi without opening the call
            // screen.
            param.setDialType(USDKDialManager.OUT_CALL_TYPE_BACK);
            USDKDialApi.getInstance().outCall(context, param, stateCallback);
        } else {
            // Any other mode value, such as OUT_CALL_MODE_NO (3), fails with 109.
            stateCallback.onFail(109, "unkown outcall mode error");
        }
    }


}
