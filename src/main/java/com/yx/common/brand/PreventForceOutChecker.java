/*
 * Asks the server for a backup host list and, when the response parses with hosts, replaces the
 * HTTP client's host list with it. Failures are only logged.
 */
package com.yx.common.brand;

import android.content.Context;

import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.net.bean.result.USDKPreventForceOutBean;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

/**
 * description:获取备用服务器列表，防止被强制下线
 */
public class PreventForceOutChecker {

	protected static final String TAG = USDKCallManager.TAG_USDK;

	 // 业务日志前缀
    protected static final String LOG_PREFIX = "BIZ_PFO ";


    public static void checkPreventForceOut(final Context context,final USDKCallBack callback){
        UsdkHttpClient.requestBackupHostList(context, new IUSDKHttpCallback() {
            @Override
            public void onSuccess(Object object) {
                if (object != null){
                    // A null response is ignored. A non-null one is cast to String and parsed, and
                    // when it holds no hosts the current host list stays in place.
                    USDKPreventForceOutBean forceBean = USDKPreventForceOutBean.getUSDKPreventForceOutBean((String) object);
                    if (forceBean.hasHosts()){
                        UsdkHttpClient.setHostList(forceBean.getHttpserver());
                        Logger.info(TAG,LOG_PREFIX+"Httpserver = "+UsdkHttpClient.getHostList());
                    }
                }
            }

            @Override
            public void onFailed(Object object) {
                Logger.info(TAG,LOG_PREFIX+"result="+object);
            }
        });
    }
}
