package com.yx.common.imageloader;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.yx.common.prefs.TaskExecutor;
import com.yx.contacts.Logger;
import com.yx.contacts.ParamEncoder;
import com.yx.usdk.call.USDKCallManager;

/**
 * Downloads an image off the main thread, shows it in the view on the main thread, and keeps it in
 * the memory and local caches. A failed download leaves the view as it is.
 */
public class USDKBitmapLoaderNetCache {

    private final USDKBitmapLoaderLocalCache localCache;
    private final USDKBitmapLoaderMemoryCache memoryCache;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public USDKBitmapLoaderNetCache(USDKBitmapLoaderLocalCache localCache, USDKBitmapLoaderMemoryCache memoryCache) {
        this.localCache = localCache;
        this.memoryCache = memoryCache;
    }

    public void getBitmapFromNet(final ImageView imageView, final String url) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ParamEncoder.downloadBitmap(url);
                if (bitmap == null) {
                    Logger.info(USDKCallManager.TAG_USDK, "网络图片下载失败 url=" + url);
                    return;
                }
                memoryCache.setBitmapToMemory(url, bitmap);
                localCache.setBitmapToLocal(bitmap, url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }
}
