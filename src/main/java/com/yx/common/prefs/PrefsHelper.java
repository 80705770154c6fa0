/*
 * Reads and writes single values in private SharedPreferences files named by the caller. The typed
 * getter or putter is picked from the runtime type of the default or the value. Static get and put
 * do the work, and getValue and putValue only forward to them. The lazily created singleton
 * carries only getAll and clear.
 */
package com.yx.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Values kept in named SharedPreferences files. get returns a value of the default's type
 * (String, Integer, Long, Boolean or Float), so a key must be read with the type it was written
 * with.
 */
public class PrefsHelper {

    private static PrefsHelper instance;

    protected PrefsHelper() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public static synchronized PrefsHelper getInstance() {
        if (instance == null) {
            instance = new PrefsHelper();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    public static Object get(Context context, String file, String key, Object defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Null or any other type falls through to getString with the default turned into text. A
        // Double default of 1.5 returns the stored String, or "1.5" when nothing is stored.
        if (defaultValue instanceof Integer) {
            return prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return prefs.getFloat(key, (Float) defaultValue);
        }
        return prefs.getString(key, defaultValue == null ? null : String.valueOf(defaultValue));
    }

    public static void put(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Types other than the four are stored as text, so a Double 1.5 is saved as "1.5" and must
        // be read back with a String default.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public static Object getValue(Context context, String file, String key, Object defaultValue) {
        return get(context, file, key, defaultValue);
    }

    public static void putValue(Context context, String file, String key, Object value) {
        put(context, file, key, value);
    }

    public Map<String, ?> getAll(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll();
    }

    public void clear(Context context, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
