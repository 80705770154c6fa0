package com.yx.contacts;

import android.content.Context;

/**
 * Looks up the host app's resources by name, so the SDK needs no R class. A missing name gives 0.
 */
public class ResourceUtil {

    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResourceId(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name, "drawable");
    }

    public static String getString(Context context, String name) {
        return context.getString(getResourceId(context, name, "string"));
    }

    /** A raw resource of that name, else a drawable. */
    public static int getResource(Context context, String name) {
        int id = getResourceId(context, name, "raw");
        return id != 0 ? id : getDrawableId(context, name);
    }
}
