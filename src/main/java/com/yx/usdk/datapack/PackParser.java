package com.yx.usdk.datapack;

import org.json.JSONException;

/**
 * A message body parsed into fields; absent keys keep these defaults.
 */
public abstract class PackParser {

    public int msgType = 0;
    public String callerUid = "";
    public String callerPhone = "";
    public String nickName = "";
    public String pic = "";
    public int vip = 0;
    public String location = "";

    public abstract Object parse(String text) throws JSONException;
}
