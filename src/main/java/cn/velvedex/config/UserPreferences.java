package cn.velvedex.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置，提供应用程序的偏好设置存取接口
 */

public class UserPreferences {
    private static String PREF_NAME = "daqinsale";

    /**
     * 设置一个String类型的数据
     *
     * @param context
     * @param key     关键词
     * @param val     需要存储的数据
     */
    public static void setPrefString(Context context, final String key, final String val) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        settings.edit().putString(key, val).commit();
    }

    /**
     * 获得一个String类型的数据
     *
     * @param context
     * @param key     关键字
     * @return
     */
    public static String getPrefString(Context context, final String key) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        return settings.getString(key, "");
    }

    /**
     * 获得一个boolean类型的数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getPrefBoolean(Context context, final String key, final boolean defValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        return settings.getBoolean(key, defValue);
    }

    /**
     * 设置一个boolean类型的数据
     *
     * @param context
     * @param key
     * @param val
     */
    public static void setPrefBoolean(Context context, final String key, final boolean val) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        settings.edit().putBoolean(key, val).commit();
    }

    /**
     * 设置一个int类型的数据
     *
     * @param context
     * @param key
     * @param val
     */
    public static void setPrefInt(Context context, final String key, final int val) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        settings.edit().putInt(key, val).commit();
    }

    /**
     * 获得一个int类型的数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static int getPrefInt(Context context, final String key, final int defValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        return settings.getInt(key, defValue);
    }

    /**
     * 设置一个float类型的数据
     *
     * @param context
     * @param key
     * @param val
     */
    public static void setPrefFloat(Context context, final String key, final float val) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        settings.edit().putFloat(key, val).commit();
    }

    /**
     * 获得一个float类型的数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static float getPrefFloat(Context context, final String key, final float defValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        return settings.getFloat(key, defValue);
    }

    /**
     * 设置一个long类型的数据
     *
     * @param context
     * @param key
     * @param val
     */
    public static void setSettingLong(Context context, final String key, final long val) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        settings.edit().putLong(key, val).commit();
    }

    /**
     * 获得一个long类型的数据
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static long getPrefLong(Context context, final String key, final long defValue) {
        final SharedPreferences settings = context.getSharedPreferences(PREF_NAME,
                Context.MODE_PRIVATE
        );
        return settings.getLong(key, defValue);
    }
}
