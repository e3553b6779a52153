/*
 * Reads and writes single values in named private shared-preference files, one call per value.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.content.Context;

public class SPUtil {

    public static long getLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    public static void putLong(Context context, String file, String key, long value) {
        // apply updates the in-memory copy at once, so a following getLong sees the value, and
        // writes to disk in the background without reporting failure.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String file, String key, String defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
