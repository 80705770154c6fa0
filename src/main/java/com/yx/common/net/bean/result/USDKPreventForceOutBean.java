/*
 * Parses a reply holding a result code and a list of HTTP server hosts. A parse exception is
 * logged and leaves the fields at their defaults or partly filled. The factory always returns an
 * instance, so callers use hasHosts to check for usable data.
 */
package com.yx.common.net.bean.result;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class USDKPreventForceOutBean{
    protected static final String TAG_BIZ = "BIZ_PFO ";
    protected static final String TAG = USDKCallManager.TAG_USDK;

    /**
     * Starts at -1 until "result" is read. No getter exposes it.
     */
    private int result = -1;
    private List<String> httpserver;

	public USDKPreventForceOutBean(String resultJson) {

	    try{

            JSONObject jsonObject = new JSONObject(resultJson);
            if (jsonObject.has("result")) {
                result = jsonObject.getInt("result");
            }

            if (jsonObject.has("httpserver")) {
                JSONArray jsonArray = jsonObject.getJSONArray("httpserver");
                // Created before the loop, so hosts read before an exception stay in the list.
                httpserver = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String h = jsonArray.getString(i);
                    httpserver.add(h);
                }
            }

        }catch(Exception e){
            Logger.warn(TAG, "解析阿里返回数据异常 e="+e.getLocalizedMessage());
        }

    }

    /**
     * False both when the key is absent and when the array is empty.
     */
    public boolean hasHosts(){
        return httpserver!=null && httpserver.size()>0;
    }

    public List<String> getHttpserver() {
        return httpserver;
    }

    /**
     * Never returns null, even for invalid JSON.
     */
    public static USDKPreventForceOutBean getUSDKPreventForceOutBean(String resultJson) {

        USDKPreventForceOutBean usdkPreventForceOutBean = new USDKPreventForceOutBean(resultJson);

        return usdkPreventForceOutBean;
    }
    
}
