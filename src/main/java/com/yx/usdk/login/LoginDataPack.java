package com.yx.usdk.login;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;
import com.yx.usdk.datapack.DataPack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The TCP login (type 0, op 1): answers the server's challenge with the stored ssid ("ac") and
 * uid, the challenge's randcode and the SDK's identity. A non-empty payload is sent as it is.
 */
public class LoginDataPack extends DataPack {

    public String randcode = "";

    private final Context context;
    private final String payload;

    public LoginDataPack(Context context, String payload) {
        this.context = context;
        this.payload = payload;
    }

    @Override
    public String getText() {
        if (!TextUtils.isEmpty(payload)) {
            return payload;
        }
        JSONObject body = new JSONObject();
        try {
            UserPrefs prefs = UserPrefs.getInstance();
            body.put("ac", prefs.getSsid(context));
            body.put("uid", prefs.getUid(context));
            body.put("randcode", randcode);
            body.put("appid", prefs.getAppId(context));
            body.put("pv", USDKCallManager.PV);
            body.put("v", USDKCallManager.UXIN_CALL_SDK_VERSION);
        } catch (JSONException e) {
            Logger.error(USDKCallManager.TAG_USDK, "login body e=" + e.getMessage());
        }
        return body.toString();
    }
}
