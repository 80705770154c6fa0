/*
 * Turns the JSON text of an incoming call notification into a new CallNotifyPack, copying each
 * known key into the matching field of that fresh object rather than into the instance parse is
 * called on. Keys that are absent leave the field defaults of empty strings and zero, and text
 * that is not a JSON object gives null.
 */
package com.yx.usdk.datapack;

import org.json.JSONException;
import org.json.JSONObject;

public class CallNotifyPack extends PackParser {

    public String callId = "";

    public String accessCode = "";

    public int vpsId = 0;

    public String phone = "";

    @Override
    public Object parse(String text) throws JSONException {

        CallNotifyPack data = new CallNotifyPack();

        JSONObject jsonObject = null;

        try {

            jsonObject = new JSONObject(text);
        } catch (JSONException e) {

            return null;
        }

        if (jsonObject.has("msgtype")) {
            data.msgType = jsonObject.getInt("msgtype");
        }

        if (jsonObject.has("callid")) {
            data.callId = jsonObject.getString("callid");
        }

        if (jsonObject.has("calleruid")) {
            data.callerUid = jsonObject.getString("calleruid");
        }

        if (jsonObject.has("callerphone")) {

            data.callerPhone = jsonObject.getString("callerphone");

        }

        if (jsonObject.has("phone")) {

            data.phone = jsonObject.getString("phone");

        }

        if (jsonObject.has("vpsid")) {
            data.vpsId = jsonObject.getInt("vpsid");
        }

        if (jsonObject.has("nickname")) {
            data.nickName = jsonObject.getString("nickname");
        }

        if (jsonObject.has("pic")) {
            data.pic = jsonObject.getString("pic");
        }

        if (jsonObject.has("vip")) {
            data.vip = jsonObject.getInt("vip");
        }

        if (jsonObject.has("ac")) {
            data.accessCode = jsonObject.getString("ac");
        }

        if (jsonObject.has("location")) {
            data.location = jsonObject.getString("location");
        }

        return data;
    }
}
