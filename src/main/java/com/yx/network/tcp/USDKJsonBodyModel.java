package com.yx.network.tcp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of a server message: the login result and the login challenge.
 */
public class USDKJsonBodyModel {

    private int result = -1;
    private String randcode = "";

    /** Reads the body text; an empty or non-JSON body keeps result -1 and randcode "". */
    public void ResponseBody(String json) {
        result = -1;
        randcode = "";
        if (json == null || json.length() == 0) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            result = object.optInt("result", -1);
            randcode = object.optString("randcode", "");
        } catch (JSONException e) {
            // not JSON: keep the defaults
        }
    }

    public int getResult() {
        return result;
    }

    public String getRandcode() {
        return randcode;
    }
}
