package cn.velvedex.main;

import android.app.Application;

import cn.velvedex.base.BaseConfig;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.yx.api.USDKCommonManager;

/**
 * Initialises the image loader before any screen displays an image, with its disk cache in the
 * app's image cache folder, and registers the calling SDK when its app id is set (settings
 * velvedex.usdk.appid and velvedex.usdk.appkey).
 */
public class VelvedexApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(StorageUtils.getOwnCacheDirectory(this, BaseConfig.APP_UIL_IMG_DIR)))
                .build();
        ImageLoader.getInstance().init(config);
        String usdkAppId = System.getProperty("velvedex.usdk.appid", "");
        if (!usdkAppId.isEmpty()) {
            USDKCommonManager.registerApp(this, usdkAppId, System.getProperty("velvedex.usdk.appkey", ""));
        }
    }
}
