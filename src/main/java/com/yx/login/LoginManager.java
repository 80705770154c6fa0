package com.yx.login;

import android.content.Context;

import com.yx.login.session.LoginRequestUtil;

/**
 * The HTTP side of the SMS-code login (ident mode): asking for a code, logging in with it, and
 * trading an expired ssid for a new one. Unrelated to com.yx.usdk.login.LoginManager, which
 * handles the TCP login result.
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Ident-mode re-login after the AC expired: synchronous; true once a new ssid is stored.
     */
    public boolean login(Context context, String appKey, String callerPhone, String appId, String ssid) {
        return LoginRequestUtil.refreshSsid(context, ssid, appId, appKey, callerPhone);
    }

    /** thirdKey is the app key; the reply reaches callback on a worker thread. */
    public void userLogin(Context context, String thirdKey, String callPhone, String appId, String phoneNo,
                          String checkCode, USDKLoginCallBack callback) {
        LoginRequestUtil.loginAsync(context, appId, thirdKey, phoneNo, checkCode, "", callback);
    }

    public void reqeustIdentifyCode(Context context, String thirdKey, String callPhone, String appId,
                                    String phoneNo, USDKRequestIdentifyCallBack callback) {
        LoginRequestUtil.identifyAsync(context, appId, thirdKey, phoneNo, "", callback);
    }
}
