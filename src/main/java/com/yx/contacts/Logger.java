/*
 * Writes tagged lines at a priority through one private write method; the named methods and short
 * aliases only pick the priority or build the text. Two flags, settable from any thread, decide
 * where output goes. The file path set by init is shared with the appender under the class lock.
 */
package com.yx.contacts;

import android.content.Context;
import android.util.Log;

import com.yx.usdk.call.USDKCallManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log. Lines go to logcat when the build enables logging (setEnabled, every build but
 * release) or the app asks to see them (setShowLog). Once init has run, enabled builds also append
 * each line to UxinSDK/&lt;appId&gt;/log/usdk.log under the app's files dir.
 */
public class Logger {

    /**
     * Volatile so that a flag changed on one thread is seen by logging on other threads.
     */
    private static volatile boolean enabled = false;
    private static volatile boolean showLog = false;
    private static File logFile;

    protected Logger() {
    }

    public static void init(Context context) {
        File dir = new File(context.getFilesDir(), USDKCallManager.getUSDKLogDir());
        synchronized (Logger.class) {
            logFile = new File(dir, "usdk.log");
        }
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void setShowLog(boolean isShow) {
        showLog = isShow;
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void warn(String tag, String msg) {
        write(Log.WARN, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void v(String tag, String msg) {
        write(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void print(String tag, String msg) {
        info(tag, msg);
    }

    public static void log(String tag, String msg) {
        info(tag, msg);
    }

    public static void logWithPrefix(String tag, String prefix, String msg) {
        info(tag, prefix + msg);
    }

    private static void write(int priority, String tag, String msg) {
        // With both flags off nothing is printed or written. showLog alone prints to logcat but
        // never touches the file.
        if (!enabled && !showLog) {
            return;
        }
        // String.valueOf turns a null message into the text "null".
        Log.println(priority, tag, String.valueOf(msg));
        if (enabled) {
            appendToFile(tag, msg);
        }
    }

    /**
     * Static synchronized, so it holds the same class lock as init, and lines from several threads
     * do not interleave.
     */
    private static synchronized void appendToFile(String tag, String msg) {
        if (logFile == null) {
            return;
        }
        File dir = logFile.getParentFile();
        // A folder that cannot be created drops the line silently, but later lines try again.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // Locale.US keeps ASCII digits whatever the device locale. Each line is the time, tag and
        // message separated by single spaces.
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            FileWriter writer = new FileWriter(logFile, true);
            try {
                writer.write(time + " " + tag + " " + msg + "\n");
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // A single failed write turns off file logging until init runs again.
            logFile = null;
        }
    }
}
