package com.yx.usdk.call.utils.usdk;

import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

/**
 * The call timer: once started it reports the elapsed time every second on the main thread, as
 * "mm:ss", or "HH:mm:ss" from the first hour on.
 */
public class USDKCallCounter {

    public interface USDKOnCallCounter {
        void onCallCounter(String timeText);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private USDKOnCallCounter onCallCounter;
    private long startTime;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (onCallCounter != null) {
                onCallCounter.onCallCounter(format((System.currentTimeMillis() - startTime) / 1000));
            }
            handler.postDelayed(this, 1000);
        }
    };

    public void registerOnCallCounter(USDKOnCallCounter onCallCounter) {
        this.onCallCounter = onCallCounter;
    }

    /** Starts from 00:00; a second start while running is ignored. */
    public void startCalltimer() {
        if (running) {
            return;
        }
        running = true;
        startTime = System.currentTimeMillis();
        handler.post(tick);
    }

    public void stopCallTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private static String format(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }
}
