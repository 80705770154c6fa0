/*
 * Stores bitmaps as files in one cache directory, naming each file by a digest of its URL so any
 * URL string maps to a usable file name. Reads decode the file back with BitmapFactory. Writes
 * create the directory if needed and re-encode the bitmap as JPEG at quality 100. Both paths catch
 * every exception, so a failure shows up as a null read or a skipped write.
 */
package com.yx.common.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yx.contacts.CipherUtils;
import com.yx.contacts.Logger;
import com.yx.usdk.call.USDKCallManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class USDKBitmapLoaderLocalCache {
    /**
     * 从本地读取图片
     *
     * @param url
     * @return
     */
    public Bitmap getBitmapFromLocal(String url) {
        try {
            // A missing file gives null, and so does data BitmapFactory cannot decode; the caller
            // then goes on to the network.
            File file = new File(getDirPath(), CipherUtils.digest(url));
            if (file.exists()) {
                Logger.info(USDKCallManager.TAG_USDK, "本地图片路径：" + file.getAbsolutePath());
                try (FileInputStream in = new FileInputStream(file)) {
                    return BitmapFactory.decodeStream(in);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 保持图片到本地
     *
     * @param bitmap
     * @param url
     */
    public void setBitmapToLocal(Bitmap bitmap, String url) {
        try {
            File dirFile = new File(getDirPath());
            // The directory is created on first write, so reads before any write simply find no
            // file.
            if (!dirFile.exists() || !dirFile.isDirectory()) {
                dirFile.mkdirs();
            }
            File file = new File(getDirPath(), CipherUtils.digest(url));
            try (FileOutputStream out = new FileOutputStream(file)) {
                // JPEG has no alpha channel, so a transparent image comes back opaque when it is
                // read from disk.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } catch (Exception e) {
            Logger.info(USDKCallManager.TAG_USDK,"保持本地图片失败 e=" + e.getMessage());
        }
    }

    /**
     * Resolved on every call, so reads and writes follow whatever directory the call manager
     * reports at that moment.
     */
    private String getDirPath() {
        return USDKCallManager.getBitMapCacheDir();
    }
}
