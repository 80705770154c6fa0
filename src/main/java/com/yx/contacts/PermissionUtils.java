package com.yx.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.yx.usdk.call.USDKCallManager;

public class PermissionUtils {

    /** The request code used when none is given. */
    public static final int REQUEST_CODE = 1000;

    /** Checked against the context the SDK was registered with; false without one. */
    public static boolean hasRecordAudioPermission() {
        Context context = USDKCallManager.getInstance().getContext();
        return context != null && ContextCompat.checkSelfPermission(context,
                Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity, String permission, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /** Only an Activity can ask; other contexts are left as they are. */
    public static void requestPermission(Context context, String permission) {
        if (context instanceof Activity) {
            requestPermission((Activity) context, permission, REQUEST_CODE);
        }
    }
}
