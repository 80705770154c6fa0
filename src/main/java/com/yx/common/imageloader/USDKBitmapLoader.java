/*
 * Displays an image for a URL by trying three sources in order: an in-memory LRU cache, then a
 * local file cache, then the network. A bitmap found in the local file is also copied into memory,
 * so the next call for that URL is served from memory. The network loader is built with the same
 * two cache instances and receives the view itself.
 */
package com.yx.common.imageloader;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

/**
 * 图源。内存，本地，网络
 */
public class USDKBitmapLoader {

    private USDKBitmapLoaderMemoryCache mMemoryUtils;
    private USDKBitmapLoaderLocalCache mLocalUtils;
    private USDKBitmapLoaderNetCache mNetUtils;

    public USDKBitmapLoader() {
        mMemoryUtils = new USDKBitmapLoaderMemoryCache();
        mLocalUtils = new USDKBitmapLoaderLocalCache();
        // The network loader shares this loader's memory and local cache objects rather than
        // creating its own.
        mNetUtils = new USDKBitmapLoaderNetCache(mLocalUtils,mMemoryUtils);
    }

    /**
     * The position argument plays no part in the lookup; the URL alone is the key for both memory
     * and disk.
     */
    public void display(ImageView imageView, String url, int position) {

        try {
            // 内存读取图片
            Bitmap bitmap = mMemoryUtils.getBitmapFromMemory(url);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
                Logger.info(USDKCallManager.TAG_USDK, "从内存读取图片啦...");
            } else {
                // 本地读取图片
                bitmap = mLocalUtils.getBitmapFromLocal(url);
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    Logger.info(USDKCallManager.TAG_USDK, "从本地读取图片啦...");
                    // 保存到内存
                    mMemoryUtils.setBitmapToMemory(url, bitmap);
                } else {
                    // 网络读取图片
                    mNetUtils.getBitmapFromNet(imageView, url);
                }
            }
        } catch (Exception e) {
            // Any exception from the three lookups is logged and swallowed, so callers never see a
            // failure.
            Logger.info(USDKCallManager.TAG_USDK,"e=" + e.getMessage());
        }
    }
}
