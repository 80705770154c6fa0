package com.yx.contacts.tools;

import com.yx.contacts.ParamEncoder;
import com.yx.login.session.LoginRequestUtil;

import java.util.Map;

/**
 * The request sign: the same as LoginRequestUtil.computeSign over the encoded parameters, so a
 * server checks it from the query or form it receives (without the sign itself).
 */
public class SignHelper {

    public static String sign(Map<String, Object> params, String appKey) {
        return LoginRequestUtil.computeSign(ParamEncoder.encode(params), appKey);
    }
}
