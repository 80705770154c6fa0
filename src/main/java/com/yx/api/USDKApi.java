/*
 * Holds the host app's chosen screen class names for login, outgoing call and in-call, plus extra
 * Bundles, in one process-wide instance, and launches those screens by name inside the host
 * package. Callers register the classes with the setters first. startLoginActivity and
 * startOutCallActivity then build explicit intents from the stored names. Outgoing-call launches
 * merge the stored Bundle with the dialled number and nickname into one nested Bundle.
 */
package com.yx.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yx.usdk.call.dial.USDKDialParamI;

public class USDKApi {

    /**
     * 登录时跳转的Activity类
     */
    private String loginActivity;

    /**
     * 拨打电话后跳转的Activity类
     */
    private String outCallActivity;

    /**
     * 拨打电话成功后跳转的Activity类
     */
    private String inCallActivity;

    /**
     * 拨打电话成功后跳转的Activity类所携带的Bundle
     */
    private Bundle inCallBundle;

    /**
     * 拨打电话后跳转的Activity类所携带的Bundle
     */
    private Bundle outCallBundle;


    /**
     * The JVM initialises the holder class on the first call, so the single instance is created
     * lazily and only once.
     */
    public static USDKApi getInstance() {
        return SingletonStaticInternalClass.instance;
    }

    /**
     * Stores a class name and its extras for the in-call screen; nothing in this class launches
     * it, and callers read both back through getInCallActivity and getInCallBundle.
     */
    public void setInCallActivity(String inCallActivity, Bundle bundle) {
        this.inCallActivity = inCallActivity;
        this.inCallBundle = bundle;
    }

    public String getInCallActivity() {
        return inCallActivity;
    }

    /**
     * Must be called before startOutCallActivity, which uses this class name as the launch target
     * and copies this bundle into the extras.
     */
    public void setOutCallActivity(String outCallActivity, Bundle bundle) {
        this.outCallActivity = outCallActivity;
        this.outCallBundle = bundle;
    }

    public String getOutCallActivity() {
        return outCallActivity;
    }

    public void setLoginActivity(String loginActivity) {
        this.loginActivity = loginActivity;
    }

    public Bundle getInCallBundle() {
        return inCallBundle;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as the application
     * context. setLoginActivity must have been called first. startLoginByUxinSDK passes its
     * thirdAppId as thirdName, the stored private key as thirdKey and the stored app ID as
     * thirdAppId.
     */
    public void startLoginActivity(Context context, String thirdName, String thirdKey, String thirdAppId,String callerPhone) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context.getPackageName(), loginActivity);
        intent.putExtra("USDK_ACT_LOGIN_THIRD_KEY_KEY", thirdKey);
        intent.putExtra("USDK_ACT_LOGIN_THIRD_NAME_KEY", thirdName);
        intent.putExtra("USDK_ACT_LOGIN_THIRD_NAME_APPID", thirdAppId);
        intent.putExtra("USDK_ACT_LOGIN_CALLED_PHONE_KEY",callerPhone);
        context.startActivity(intent);
    }

    public void startOutCallActivity(Context context, USDKDialParamI dialParam) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName(context.getPackageName(), outCallActivity);
        // Configured extras go in first, so the dial values written below replace any entries with
        // the same keys.
        if (outCallBundle != null) {
            bundle.putAll(outCallBundle);
        }
        if (dialParam != null) {
            String phoneNo = dialParam.getCalledPhone();
            String calledNickName = dialParam.getCalledNickName();
            bundle.putString("USDK_OUT_CALL_PHONE_NO_KEY", phoneNo);
            bundle.putString("USDK_ACT_OUT_CALL_KEY_CALLEDNICKNAME", calledNickName);
        }
        // The bundle is always attached. It is empty when dialParam and the out-call bundle are null.
        intent.putExtra("USDK_OUT_CALL_BUNDLE_KEY", bundle);
        context.startActivity(intent);
    }


    private static class SingletonStaticInternalClass {
        private static final USDKApi instance = new USDKApi();
    }
}
