package com.yx.contacts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * NetworkUtils plus the device id and the request serial number.
 */
public class NetworkUtil extends NetworkUtils {

    private static final AtomicInteger SN = new AtomicInteger();

    /** "" when the id cannot be read (no READ_PHONE_STATE, or none on this device). */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = manager == null ? null : manager.getDeviceId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /** Counts the requests made in this process. */
    public static int getSn() {
        return SN.incrementAndGet();
    }
}
