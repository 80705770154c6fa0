package com.yx.api;
// TEMPORARY compile shim (not part of the project): stands in for the SDK until com.yx compiles.
import android.content.Context;
import com.yx.api.dial.USDKIDialParam;
import com.yx.api.dial.USDKIDialStateCallback;
import com.yx.login.USDKIAppLoginCallback;
public class USDKCommonManager {
    public static void loginUxinSDK(Context context, String token, String phone, USDKIAppLoginCallback callback) { }
    public static void dialPhoneByUxinSDK(Context context, USDKIDialParam param, USDKIDialStateCallback callback) { }
}
