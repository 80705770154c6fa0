/*
 * Places outgoing calls. outCall stores the state callback in USDKDialManager and then branches on
 * the dial type: callback mode opens the callback activity, and the other types dial through UGo
 * when the TCP service is connecting. When it is not, they record a pending dial in LoginManager
 * and start a session instead. outCallOTT maps the SDK dial type to a UGo mode, fills CallDialPara
 * through setDialParam, occupies the audio device and calls pub_UGoDial. The deprecated outCall
 * ignores its arguments and redials with the parameters and callback already saved in
 * USDKDialManager.
 */
package com.yx.usdk.call.dial;

import android.content.Context;
import android.text.TextUtils;

import com.gl.softphone.UGoAPIParam;
import com.gl.softphone.UGoManager;
import com.yx.usdk.login.LoginManager;
import com.yx.activity.USDKCallbackActivity;
import com.yx.common.prefs.SdkSessionHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.contacts.NetworkUtils;
import com.yx.contacts.log.LogHelper;
import com.yx.network.tcp.USDKTcpService;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.interfaces.USDKDialStateCallbackI;

import org.webrtc.voiceengine.AudioDeviceManager;

public class USDKDialApi {

    /**
     * 直拨线路
     */
    public static final int CALL_MODE_DIRECT = 1;

    /**
     * 回拨
     */
    public static final int CALL_MODE_BACK = 2;

    /**
     * OTT 时双呼
     */
    public static final int CALL_MODE_OTT = 3;

    /**
     * OTT DIRECT呼
     */
    public static final int CALL_MODE_OTT_DIRECT = 4;

    /**
     * 智能切换
     */
    public static final int CALL_MODE_AUTO = 5;

    /**
     * Lazily created singleton, built through a holder class on first use.
     */
    public static USDKDialApi getInstance() {
        return UXINLoginSingleInstance.instance;
    }

    private static class UXINLoginSingleInstance {
        private static final USDKDialApi instance = new USDKDialApi();
    }

    /**
     * 拨打电话，参数已不使用，改为使用已保存的拨号参数重连拨打
     */
    @Deprecated
    public void outCall(final Context context, int callMode, final String callerPhone, final String calledPhone, final String uid, final String craftContent) {
        // Only the context is used here, and the call mode, phone numbers, uid and content are
        // ignored.
        handleOutCall(context);

    }

    /**
     * 重连拨打电话
     *
     * @param context
     */
    private void handleOutCall(Context context) {
        // A redial needs a non-null context, a saved parameter and a saved callback. If any is
        // missing it logs the reason and places no call.
        USDKDialParamI param = USDKDialManager.getInstance().getParam();
        USDKDialStateCallbackI stateCallback = USDKDialManager.getInstance().getStateCallback();
        Logger.info(USDKCallManager.TAG_USDK, "重连拨打电话" + context);
        if (context == null) {
            Logger.info(USDKCallManager.TAG_USDK, "重连拨打电话取消 context" + context);
        } else if (param == null) {
            Logger.info(USDKCallManager.TAG_USDK, "重连拨打电话取消 param" + param);
        } else if (stateCallback == null) {
            Logger.info(USDKCallManager.TAG_USDK, "重连拨打电话取消 stateCallback" + stateCallback);
        } else {
            outCallOTT(context, param, stateCallback);
        }
    }

    /**
     * 拨打电话
     */
    public void outCall(final Context context, USDKDialParamI param, USDKDialStateCallbackI stateCallback) {
        // A null context is only logged, and the method continues with it.
        if (context == null) {
            LogHelper.log("context=null");
        }
        if (param == null) {
            Logger.info(USDKCallManager.TAG_USDK, "outCall param=null");
            return;
        }
        String callerPhone = UserPrefs.getInstance().getCallerPhone(context);
        String uid = UserPrefs.getInstance().getUid(context);
        final String calledPhone = param.getCalledPhone();
        // The callback is stored before branching so that state dispatch and later redials can
        // find it.
        USDKDialManager.getInstance().setStateCallback(stateCallback);
        int dialType = param.getDialType();
        if (dialType == CALL_MODE_BACK) {
            // Callback mode hands the called number, the limit time and the record flag to the
            // callback activity and places no UGo dial here.
            USDKCallbackActivity.go2USDKCallbackActivity(context, param.calledPhone, param.getLimitTalkTime(), param.isNeedRecord()); ///回拨
        } else if (dialType == CALL_MODE_DIRECT) {
            // getUSDKService creates the TCP proxy if none is cached yet, so the service is
            // available here.
            USDKTcpService service = (USDKTcpService) USDKCallManager.getUSDKService(USDKCallManager.USDKTCPSERVICE);
            boolean isConnecting = service.isConnecting();
            Logger.info(USDKCallManager.TAG_USDK, "拨打电话检查连接状态:" + isConnecting);
            if (isConnecting) {
                //OTT直拨
                outCallOTT(context, param, stateCallback);
            } else {
                // The dial is saved as pending, with mode, uid, caller, an empty field and the
                // called number, and a session is started in place of dialing now.
                LoginManager.setPendingDial(true);
                LoginManager.setDialParams(CALL_MODE_DIRECT, uid, callerPhone, "", calledPhone);
                SdkSessionHelper.startSession(context);
            }
        } else if (dialType == CALL_MODE_OTT) {
            USDKTcpService service = (USDKTcpService) USDKCallManager.getUSDKService(USDKCallManager.USDKTCPSERVICE);
            boolean isConnecting = service.isConnecting();
            Logger.info(USDKCallManager.TAG_USDK, "拨打电话检查连接状态:" + isConnecting);
            if (isConnecting) {
                //OTT拨打电话
                outCallOTT(context, param, stateCallback);
            } else {
                LoginManager.setPendingDial(true);
                LoginManager.setDialParams(CALL_MODE_OTT, uid, callerPhone, "", calledPhone);
                SdkSessionHelper.startSession(context);
            }
        }else {
            //智能切换

            USDKTcpService service = (USDKTcpService) USDKCallManager.getUSDKService(USDKCallManager.USDKTCPSERVICE);
            boolean isConnecting = service.isConnecting();
            Logger.info(USDKCallManager.TAG_USDK, "拨打电话检查连接状态:" + isConnecting);
            if (isConnecting) {
                outCallOTT(context, param, stateCallback);
            } else {
                LoginManager.setPendingDial(true);
                LoginManager.setDialParams(USDKDialApi.CALL_MODE_AUTO, uid, callerPhone, "", calledPhone);
                SdkSessionHelper.startSession(context);
            }
        }
    }
    /**
     * OTT拨打电话
     *
     * @param context
     * @param param
     * @param stateCallback
     */
    public void outCallOTT(Context context, USDKDialParamI param, USDKDialStateCallbackI stateCallback) {
        UGoAPIParam.CallDialPara para = new UGoAPIParam.CallDialPara();
        // For example, dial type 3 maps to UGo mode 6 and type 1 maps to 4, while types 4, 5 and
        // any other value stay at 5.
        int callMode=5; // 自动切换
        if (param.getDialType()==CALL_MODE_OTT) {
            callMode =6; // OTT呼
        }else if(param.getDialType()==CALL_MODE_DIRECT) {
            callMode =4; // 直拨
        }
        setDialParam(context, param, para, callMode);
        // The audio device is claimed before pub_UGoDial starts the call.
        AudioDeviceManager.getInstance().audioDeviceOccupy(0);
        UGoManager.getInstance().pub_UGoDial(para, 0);
    }

    /**
     * @Title:outCallOTT
     * @Description:拨打电话
     * @param context
     * @param caller 主叫号码
     * @param key 密钥
     * @param calledPhone 被叫号码
     * @param uid 主叫Uid
     * @return void 返回类型
     */
    @Deprecated
    public void outCallOTT(Context context, String caller, String key, String calledPhone, String uid) {
        // 密钥和主叫号码设置进去
        USDKDialManagerUtil.UGo_SetConfig(key, caller);
        // 判断网络制式
        int netmode = NetworkUtils.getNetMode(context);
        // A netmode of 1 or 4 turns on HD voice SDP, and any other value turns it off.
        if (1 == netmode || 4 == netmode) {
            // 打开SDP
            UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(true);
        } else {
            // 关闭SDP
            UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(false);
        }
        UGoAPIParam.CallDialPara para = new UGoAPIParam.CallDialPara();
        if (TextUtils.isEmpty("")) {
            para.biz = "";
        } else {
            para.biz = "";
        }
        // This path always uses mode 5 and takes the uid from its argument, unlike setDialParam.
        para.mode = 5; // 自动切换
        para.phone = calledPhone;
        para.uid = uid;
        para.video_enable = 0;
        para.ucalltype = 0;   //录音或者不录音
        para.video_enable = 0;
        AudioDeviceManager.getInstance().audioDeviceOccupy(0);
        UGoManager.getInstance().pub_UGoDial(para, 0);
    }

    /**
     * 直拨线路
     *
     * @param context
     * @param param
     * @param stateCallback
     */
    public void outCallDirect(Context context, USDKDialParamI param, USDKDialStateCallbackI stateCallback) {
        //OTT直拨
        UGoAPIParam.CallDialPara para = new UGoAPIParam.CallDialPara();
        // Always uses UGo mode 4, and unlike outCallOTT it does not call audioDeviceOccupy before
        // dialing.
        int callMode = 4;//直拨
        setDialParam(context, param, para, callMode);
        UGoManager.getInstance().pub_UGoDial(para, 0);
    }

    /**
     * 设置拨号参数
     *
     * @param context
     * @param param
     * @param para
     * @param callMode
     */
    private void setDialParam(Context context, USDKDialParamI param, UGoAPIParam.CallDialPara para, int callMode) {
        //主叫电话
        String callerPhone = UserPrefs.getInstance().getCallerPhone(context);
        //被叫电话
        final String calledPhone = param.getCalledPhone();
        //是否录音
        boolean isNeedRecord = param.isNeedRecord();
        //单位秒,限时通话时长
        long limitTalkTime = param.getLimitTalkTime();
        // 密钥和主叫号码设置进去
        USDKDialManagerUtil.UGo_SetConfig("", callerPhone);
        // 判断网络制式
        int netmode = NetworkUtils.getNetMode(context);
        if (1 == netmode || 4 == netmode) {
            // 打开SDP
            UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(true);
        } else {
            // 关闭SDP
            UGoManager.getInstance().pub_UGoHDVoiceSDPEnable(false);
        }
        para.mode =callMode;
        para.phone = calledPhone;
        // The uid is sent empty, so the caller is identified only through the number given to
        // UGo_SetConfig.
        para.uid = "";  //主叫UID
        para.ucalltype = 0;   //录音或者不录音
        para.video_enable = 0;
        //设置限时通话
        para.biz = limitTalkTime + "";
        if (isNeedRecord) {
            // Recording adds 10 to the base type 0, giving ucalltype 10.
            para.ucalltype += 10;
        }

        Logger.info(USDKCallManager.TAG_USDK, "callerPhone =" + callerPhone + "   stCallDialPara=" + para);
    }


}
