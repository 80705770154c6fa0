/*
 * Static entry point of the SDK that forwards registration, login, logout, dialing, token refresh
 * and logging settings to the managers and preference store behind it. A typical order is
 * registerApp, which hands the key and app ID to USDKCallManager and switches to account mode,
 * then login by token or through the SDK's own screen, then dialPhoneByUxinSDK. Mode, token and
 * callbacks live in the UserPrefs singleton, so these methods act on shared process-wide state.
 * isUxinClientIsLogin, loginUxinSDK, logoutUxinSDK and updateToken catch exceptions and report
 * through a return value or the log rather than throwing.
 */
package com.yx.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.yx.api.dial.USDKIDialParam;
import com.yx.api.dial.USDKIDialStateCallback;
import com.yx.api.dial.USDKIDialStateCallbackDefaultImpl;
import com.yx.api.interfaces.USDKCommonCallback;
import com.yx.common.SdkBuild;
import com.yx.common.brand.BrandCallRecordSync;
import com.yx.common.brand.BrandSyncStarter;
import com.yx.common.prefs.SdkSessionHelper;
import com.yx.common.prefs.UserPrefs;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.contacts.Logger;
import com.yx.contacts.log.LogHelper;
import com.yx.crm.CrmManager;
import com.yx.crm.USDKICrmNotice;
import com.yx.login.USDKIAppLoginCallback;
import com.yx.network.tcp.TcpManager;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.call.dial.USDKDialManager;

public class USDKCommonManager {
    private static final String TAG = USDKCallManager.TAG_USDK;
    /**
     * The two modes map to UserPrefs constants; startUSDK treats any value other than
     * USDKMODE_ACCOUNT as USDKMODE_MSG_IDENT.
     */
    public static int USDKMODE_MSG_IDENT = UserPrefs.MODE_NORMAL;
    public static int USDKMODE_ACCOUNT = UserPrefs.MODE_ALTERNATE;

    /**
     * dial types
     */
    public static int DIALTYPE_OTT = USDKDialManager.OUT_CALL_TYPE_OTT;
    public static int DIALTYPE_DIRECT = USDKDialManager.OUT_CALL_TYPE_DIRECT;
    public static int DIALTYPE_BACK = USDKDialManager.OUT_CALL_TYPE_BACK;

    /**
     * Environment values 0 to 3, meant for build(int), which hands them to SdkBuild unchanged.
     */
    public static int DEBUG = 0;
    public static int TEST = 1;
    public static int PUBLIC = 2;
    public static int RELEASE = 3;

    private USDKCommonManager() {
    }

    /**
     * after get private key,we should set privateKey to here
     *
     * @param privateKey 小号key
     */
    public static void registerApp(Context context, String appId, String privateKey) {
        if (context == null) {
            throw new IllegalArgumentException("context can't not null");
        }
        if (TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(appId)) {

        }
        // Order: register with USDKCallManager, switch UserPrefs to account mode, then start brand
        // sync with the same key and app ID.
        USDKCallManager.registerUSDK(context, privateKey, appId);
        startUSDK(context,USDKMODE_ACCOUNT);
        BrandSyncStarter.startBrandSync(context, appId, privateKey);
    }

    /**
     * 设置SDK回调
     */
    public static void setUsdkAppCallback(USDKCommonCallback appCallback) {
        // The callback is held by the UserPrefs singleton, not by this class.
        UserPrefs.getInstance().setAppCallback(appCallback);
    }


    /**
     * 向SDK注册一个限呼通知
     */
    public static void setUSDKCrmNotice(USDKICrmNotice usdkICrmNotice) {
        CrmManager.getInstance().registerNotice(usdkICrmNotice);
    }


    /**
     * 启动SDK
     */
    public static void startUSDK(Context context,int mode) {
        Logger.info(TAG, "startUSDK ");
        if (context == null) {
            throw new IllegalArgumentException("context can't not null");
        }
        // Example: mode 5 and USDKMODE_MSG_IDENT both end up as USDKMODE_MSG_IDENT; only an exact
        // match with USDKMODE_ACCOUNT selects account mode.
        boolean isAccount         = mode == USDKMODE_ACCOUNT;
        if (isAccount) {
            UserPrefs.getInstance().setMode(USDKMODE_ACCOUNT);
        } else {
            UserPrefs.getInstance().setMode(USDKMODE_MSG_IDENT);
        }
    }

    /**
     * 判断SDK客户端是否已经登录
     *
     * @return true: 已经登录 false: 未登录
     */
    public static boolean isUxinClientIsLogin(Context context) {
        boolean isLogin = false;
        try {
            // Any exception while reading session state is swallowed and reported as not logged
            // in.
            isLogin = UserPrefs.getInstance().isSessionReady(context);
        } catch (Exception e) {
        }
        return isLogin;
    }

    /**
     * 使用SDK登录开启界面 该方法调用会启动SDK的登录界面
     *
     * @param context    上下文实例
     * @param thirdAppId 第三方应用的ID
     */
    public static void startLoginByUxinSDK(Context context, String thirdAppId) throws Exception {
        // Reads the key and app ID from UserPrefs; if UserPrefs reports none, this throws
        // IllegalArgumentException before any screen opens.
        if (!UserPrefs.getInstance().hasAppCredentials(context)) {
            throw new IllegalArgumentException("请先初始化SDK");
        }
        String privateKey = UserPrefs.getInstance().getAppKey(context);
        String appId = UserPrefs.getInstance().getAppId(context);
        USDKApi.getInstance().startLoginActivity(context, thirdAppId, privateKey, appId, "");
    }

    /**
     * 使用token登陆到SDK
     *
     * @param context     context
     * @param token       token
     * @param callerPhone 主叫号码
     * @param callback    { {@link USDKIAppLoginCallback} }
     * @return true/false
     */
    public static boolean loginUxinSDK(Context context, String token, final String callerPhone, final USDKIAppLoginCallback callback) {
        boolean loginStatus = false;
        // A null context or an empty token is only logged; the steps below still run, and any
        // exception they raise is caught.
        if (context == null) {
            LogHelper.log("context is null");
        }
        if (TextUtils.isEmpty(token)) {
            LogHelper.log("token is null");
        }
        try {
            // Mode, caller phone, token and callback are all written to UserPrefs before
            // SdkSessionHelper.login is called.
            UserPrefs.getInstance().setMode(USDKMODE_ACCOUNT);
            UserPrefs.getInstance().setCallerPhone(context,callerPhone);
            UserPrefs.getInstance().setSsid(context, token);
            UserPrefs.getInstance().setLoginCallback(callback);
            SdkSessionHelper.login(context);
            // true only means none of these steps threw; it does not confirm that the session is
            // ready.
            loginStatus = true;
        } catch (Exception e) {
            loginStatus = false;
            Logger.error(TAG, "loginUxinSDK error = " + e.getMessage());
        }
        return loginStatus;
    }

    /**
     * 退出SDK
     */
    public static boolean logoutUxinSDK(Context context) {
        try {
            // Preferences are cleared before the TCP link is dropped. If logout throws,
            // disconnectTcp is skipped, and the method returns true in every case.
            UserPrefs.getInstance().logout(context);
            TcpManager.getInstance().disconnectTcp(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 拨打电话的方法
     *
     * @param number 被叫号码
     */
    @Deprecated
    public static void dialPhoneByUxinSDK(Context context, final String number) {
        // Wraps the number in a fresh param object and delegates with a null callback, so the
        // default logging callback is used.
        USDKIDialParam dialParam = new USDKIDialParam();
        dialParam.setCalledPhone(number);
        dialPhoneByUxinSDK(context, dialParam, null);
    }

    /**
     * 拨打电话
     *
     * @param dialParam 呼叫参数,为空时使用默认的{@link com.yx.api.dial.USDKIDialParam}
     * @param callback  拨打过程回调,为空时使用{@link USDKIDialStateCallbackDefaultImpl}
     */
    public static void dialPhoneByUxinSDK(Context context, USDKIDialParam dialParam, USDKIDialStateCallback callback) {
        if (context == null) {
            LogHelper.log("context is null");
        }
        // A null param or callback is replaced by a default, so USDKDialManager.dial never
        // receives null for either.
        dialParam = (dialParam == null) ? new USDKIDialParam() : dialParam;
        if (callback == null) {
            callback = new USDKIDialStateCallbackDefaultImpl();
        }

        USDKDialManager.dial(context, dialParam, callback);
    }

    /**
     * 更新登录使用的Token
     */
    public static void updateToken(Context context, String ssid) {
        try {
            Logger.debug(TAG, " 更新 token");
            // The new token is stored before the connect service is started.
            UserPrefs.getInstance().setSsid(context, ssid);
            Intent intent = new Intent();
            intent.setAction("action.com.yx.callsdk.connectservice");
            intent.putExtra("RECONNECT_ACTION_KEY", "action.com.yx.connection.rerequest");
            // setPackage makes the intent explicit to the host app; newer Android releases reject
            // implicit intents passed to startService.
            intent.setPackage(context.getPackageName());
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void isShowUSDKLog(boolean isShow) {
        Logger.setShowLog(isShow);
    }

    /**
     * 获取当前USDK的version
     */
    public static String getUSDKVersion() {
        return USDKCallManager.UXIN_SDK_VERSION;
    }

    /**
     * 设置当前环境
     */
    public static void build(int build) {
        // Expected values are DEBUG, TEST, PUBLIC or RELEASE, declared above.
        SdkBuild.setBuild(build);
    }

    public static void handleBrandContacts(Context context, USDKCallBack callBack) {
        BrandCallRecordSync.syncBrandRecords(context, callBack);
    }
}
