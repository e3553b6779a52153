/*
 * Wraps one private preferences file, opened through the App.get() context, and getInstance makes
 * a new wrapper on each call. Only int values pass through, and set uses apply, which updates
 * memory at once and writes to disk in the background.
 */
package com.ralbetec.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/** Values kept in one named preferences file of the app. */
public final class SpUtil {
    private final SharedPreferences prefs;

    private SpUtil(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static SpUtil getInstance(String file) {
        return new SpUtil(App.get().getSharedPreferences(file, Context.MODE_PRIVATE));
    }

    public int get(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public void set(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
