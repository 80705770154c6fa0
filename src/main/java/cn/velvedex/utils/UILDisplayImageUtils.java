package cn.velvedex.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class UILDisplayImageUtils {

    /**
     * Options that show the placeholder while loading, for an empty url and on failure, and cache
     * in memory and on disk.
     */
    public static DisplayImageOptions getDisplayImageOptions(int placeholderRes) {
        return builder(placeholderRes).build();
    }

    /**
     * The same, with corners rounded by cornerRadiusPx.
     */
    public static DisplayImageOptions getDisplayImageOptions(int placeholderRes, int cornerRadiusPx) {
        return builder(placeholderRes).displayer(new RoundedBitmapDisplayer(cornerRadiusPx)).build();
    }

    private static DisplayImageOptions.Builder builder(int placeholderRes) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .cacheInMemory(true)
                .cacheOnDisk(true);
    }
}
