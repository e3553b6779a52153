/*
 * Static getters and setters over the default SharedPreferences, fetched again on each call.
 * Writes use apply, which updates memory at once and saves to disk in the background, so a read
 * right after a write sees the new value.
 */
package com.jalnoren.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalnoren.app.App;

/** Values kept in the app's default shared preferences. */
public final class SpUtil {
    private SpUtil() {
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.get());
    }

    /**
     * A key stored under another type makes these getters throw ClassCastException.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
