/*
 * Keeps decoded bitmaps in an LRU cache keyed by URL, capped at 4194304 bytes (4 MiB) of pixel
 * data rather than at a number of entries.
 */
package com.yx.common.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class USDKBitmapLoaderMemoryCache {

    private LruCache<String, Bitmap> mCache;

    public USDKBitmapLoaderMemoryCache() {
        mCache = new LruCache<String, Bitmap>(4194304) {
            /**
             * 返回每个条目的Size
             * @param key
             * @param value
             * @return
             */
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // For example, a 100x100 ARGB_8888 bitmap has 400 row bytes times 100 rows, giving
                // 40000. An entry larger than the whole cap is evicted as soon as it is put.
                int byteCount = value.getRowBytes() * value.getHeight();
                return byteCount;
            }
        };
    }

    /**
     * 从内存读取图片
     */
    public Bitmap getBitmapFromMemory(String url) {
        // Returns null on a miss; LruCache throws on a null key.
        return mCache.get(url);
    }

    /**
     * 保持图片到内存
     *
     * @param url
     * @param bitmap
     */
    public void setBitmapToMemory(String url, Bitmap bitmap) {
        // Putting an existing URL replaces its bitmap and frees the old size from the total.
        mCache.put(url, bitmap);
    }
}
