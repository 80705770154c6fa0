/*
 * Starts the brand-info sync, which itself chains the brand-contact sync, and separately submits
 * the UI modification check to TaskExecutor, so neither blocks the caller.
 */
package com.yx.common.brand;

import android.content.Context;

import com.yx.common.prefs.TaskExecutor;

/**
 * 同时发起两个异步任务
 * 用于品牌信息/通讯录的获取
 * 用于UI的调整
 */
public class BrandSyncStarter {
    public static void startBrandSync(final Context context, String uid, String token) {
        //1.启动品牌信息业务
        BrandInfoSync.syncBrandInfo(context);

        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // 2.更新UI设置
                UiModifyBiz.checkUiModify(context);
            }
        });
    }
}
