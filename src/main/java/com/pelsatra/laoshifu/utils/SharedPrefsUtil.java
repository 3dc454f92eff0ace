/*
 * Reads and writes boolean and string values in one private preferences file named "laoshifu",
 * with a new editor for each write. Writes use apply, so they go to disk asynchronously but later
 * reads in this process see them at once.
 */
package com.pelsatra.laoshifu.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    private static final String NAME = "laoshifu";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getValue(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static String getValue(Context context, String key, String defValue) {
        // getString throws ClassCastException if the key holds a boolean, and getBoolean does the
        // same the other way round, so keep each key to one type.
        return getPrefs(context).getString(key, defValue);
    }

    public static void putValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * value为null时删除该项
     */
    public static void putValue(Context context, String key, String value) {
        // Removing the key means the next getValue returns the caller's default.
        if (value == null) {
            getPrefs(context).edit().remove(key).apply();
        } else {
            getPrefs(context).edit().putString(key, value).apply();
        }
    }
}
