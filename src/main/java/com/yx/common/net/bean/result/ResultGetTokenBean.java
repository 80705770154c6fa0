/*
 * Parses a token reply by reading the result code and, only when that code is 0, the nested
 * info.token. The msg field is never filled from JSON, only through its setter. The static factory
 * returns null when parsing throws.
 */
package com.yx.common.net.bean.result;

import org.json.JSONObject;

public class ResultGetTokenBean {

    /**
     * Stays -1 when the reply has no "result" key.
     */
    private int result = -1;
    private String msg;
    private Info info;

    public ResultGetTokenBean(JSONObject jsonObject) throws Exception{
        if(jsonObject.has("result")){
            result = jsonObject.getInt("result");
        }
        // With a non-zero code, info stays null even if the reply contains it, so getInfo must be
        // null-checked.
        if(result == 0){
            if(jsonObject.has("info")){
                JSONObject infoObj = jsonObject.getJSONObject("info");
                info = new Info(infoObj);
            }
        }

    }

    public void setInfo(Info info) {
        this.info = info;
    }

    public Info getInfo() {
        return info;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getResult() {
        return result;
    }


    /**
     * Any exception, including text that is not a JSON object, gives null instead of propagating.
     */
    public static ResultGetTokenBean getResultGetTokenBean(String resultData) {
        ResultGetTokenBean bean = null;
        try {
            JSONObject jsonObject = new JSONObject(resultData);
            bean = new ResultGetTokenBean(jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            bean = null;
        }
        return bean;
    }


    /**
     * token解析json内部bean
     */
    public class Info {
        private String token;

        /**
         * The token stays null when the key is missing.
         */
        public Info(JSONObject jsonObject) throws Exception{
            if(jsonObject.has("token")){
                token = jsonObject.getString("token");
            }

        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
