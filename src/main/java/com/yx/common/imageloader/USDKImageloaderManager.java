/*
 * Gives the app one shared bitmap loader through a lazily built singleton, so every caller shares
 * the same memory and disk caches.
 */
package com.yx.common.imageloader;

import android.widget.ImageView;

/**
 * 管理类，用于缓存图片
 */
public class USDKImageloaderManager {

    private USDKBitmapLoader bitmapLoader;

    public static void loadBitmap(String url, ImageView imageView, int position) {
        getInstance().getBitmapLoader().display(imageView, url, position);
    }

    /**
     * The holder class loads, and builds the instance, only on the first getInstance call; class
     * initialization ensures this happens once even if first calls run concurrently.
     */
    private static class SingletonStaticInternalClass {
        private final static USDKImageloaderManager instance = new USDKImageloaderManager();
    }

    public static USDKImageloaderManager getInstance() {
        return SingletonStaticInternalClass.instance;
    }

    private USDKImageloaderManager() {
        bitmapLoader = new USDKBitmapLoader();
    }

    public USDKBitmapLoader getBitmapLoader() {
        return bitmapLoader;
    }
}
