/*
 * Reads small facts about the app and device: the package version name, the screen width, and
 * whether external storage is mounted.
 */
package cn.velvedex.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

public class DeviceUtil {

    /**
     * Throws when the package manager has no entry for this app's own package name.
     */
    public static String getAppVesionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtil.getScreenWidth(context);
    }

    public static boolean isSdcardEnable() {
        // Only the fully mounted state counts; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
