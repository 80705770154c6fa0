package com.yx.login.api;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.net.http.UrlConnectionRequest;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IHttpRequestCallback;
import com.yx.contacts.Logger;
import com.yx.contacts.tools.SignHelper;
import com.yx.usdk.call.USDKCallManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The SMS-code login requests. Each is a synchronous form POST signed with SignHelper and returns
 * the server's JSON reply, or null when the request fails or the reply is not JSON.
 */
public class LoginApi {

    private static final String TAG = USDKCallManager.TAG_USDK;

    /** Asks for an SMS code for phone number amount; serviceUrl is the host base url. */
    public static JSONObject identify(Context context, String serviceUrl, String appId, String appKey,
                                      String amount, String code) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("phone", amount);
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
        }
        return post(context, serviceUrl + UsdkHttpClient.getAuthCodePath, params, appKey);
    }

    /** Logs phone number amount in with the SMS code password; a good reply carries the ssid. */
    public static JSONObject login(Context context, String serviceUrl, String appId, String appKey,
                                   String amount, String password, String ssid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("phone", amount);
        params.put("authcode", password);
        if (!TextUtils.isEmpty(ssid)) {
            params.put("ssid", ssid);
        }
        return post(context, serviceUrl + UsdkHttpClient.authCodeLoginPath, params, appKey);
    }

    /**
     * Trades an expired ssid for a new one; serviceUrl is the full url. domain is the key the
     * request is signed with (the app key).
     */
    public static JSONObject refreshSsid(Context context, String serviceUrl, String appId, String domain,
                                         String accountId, String ssid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appid", appId);
        params.put("accountid", accountId);
        params.put("ssid", ssid);
        return post(context, serviceUrl, params, domain);
    }

    private static JSONObject post(Context context, String url, Map<String, Object> params, String key) {
        params.put("sign", SignHelper.sign(params, key));
        final String[] reply = new String[1];
        new UrlConnectionRequest().postSync(context, url, params, new IHttpRequestCallback() {
            @Override
            public void onSuccess(Object result) {
                reply[0] = (String) result;
            }

            @Override
            public void onFailed(Object error) {
                Logger.warn(TAG, "login request " + error);
            }
        });
        if (reply[0] == null) {
            return null;
        }
        try {
            return new JSONObject(reply[0]);
        } catch (JSONException e) {
            Logger.warn(TAG, "login reply is not JSON: " + reply[0]);
            return null;
        }
    }
}
