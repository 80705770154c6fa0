/*
 * Fetches the app's base information with UsdkHttpClient.queryAppBaseInfo on TaskExecutor. When
 * the response parses into a BrandInfoBean with an ok result, the raw JSON is saved through
 * UserPrefs.saveBrandInfo. The one-argument overload supplies a logging callback that calls
 * BrandCallRecordSync.syncIfDue on success and on failure alike, so the contact sync follows every
 * brand-info attempt.
 */
package com.yx.common.brand;

import android.content.Context;
import android.text.TextUtils;

import com.yx.common.bean.BrandInfoBean;
import com.yx.common.interfaces.USDKCallBack;
import com.yx.common.net.http2.UsdkHttpClient;
import com.yx.common.net.interfaces.IUSDKHttpCallback;
import com.yx.common.prefs.TaskExecutor;
import com.yx.common.prefs.UserPrefs;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

public class BrandInfoSync {

    private static final String TAG = USDKCallManager.TAG_USDK;

    public static void syncBrandInfo(final Context context) {
        syncBrandInfo(context, new USDKCallBack() {
            @Override
            public void onSuccess(Object object) {
                Logger.info(TAG, "品牌信息业务处理成功 ");
                //业务处理成功之后 检查是否需要处理通讯录问题
                BrandCallRecordSync.syncIfDue(context);
            }

            @Override
            public void onFailed(Object object) {
                Logger.info(TAG, "品牌信息业务处理失败 resule=" + object);
                //业务处理失败 依然检查是否需要处理通讯录问题
                BrandCallRecordSync.syncIfDue(context);
            }
        });
    }


    public static void syncBrandInfo(final Context context, final USDKCallBack callback) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Logger.info(TAG, "开始品牌信息业务处");

                UsdkHttpClient.queryAppBaseInfo(context, new IUSDKHttpCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            String json = (String) response;
                            // An empty body fails at once when a callback exists; with no callback
                            // it falls through to parsing.
                            if (TextUtils.isEmpty(json) && callback != null) {
                                callback.onFailed(response);
                                return;
                            }
                            BrandInfoBean brandBean = BrandInfoBean.parse(json);
                            //解析成功或没有回调时保存品牌信息
                            if (brandBean != null && brandBean.isResultOk() || callback == null) {
                                Logger.info(TAG, "品牌业务处 bean=" + brandBean);
                                UserPrefs.saveBrandInfo(context, json);
                                if (callback != null) {
                                    callback.onSuccess(response);
                                }
                            } else {
                                callback.onFailed(response);
                            }
                        } catch (Exception e) {
                            // A parse or save exception is logged and reported as a failure
                            // carrying the raw response.
                            Logger.error(TAG, "品牌业务处理异常 e=" + e.getLocalizedMessage());
                            if (callback != null) {
                                callback.onFailed(response);
                            }
                        }
                    }

                    @Override
                    public void onFailed(Object object) {
                        String json = null;
                        try {
                            // A non-String failure object makes this cast throw, so the callback
                            // then receives null.
                            json = (String) object;
                            Logger.error(TAG, "品牌业务处失败 json=" + json);
                        } catch (Exception e) {
                            Logger.error(TAG, "品牌业务处理异常 e=" + e.getLocalizedMessage());
                        }
                        if (callback != null) {
                            callback.onFailed(json);
                        }

                    }
                });
            }
        });
    }
}
