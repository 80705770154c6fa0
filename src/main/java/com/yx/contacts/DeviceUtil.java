/*
 * Reports the Android API level of the device running the app.
 */
package com.yx.contacts;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    public static int getApiLevel(Context context) {
        return Build.VERSION.SDK_INT;
    }
}
