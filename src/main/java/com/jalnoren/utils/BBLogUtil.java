package com.jalnoren.utils;

import android.util.Log;

/** The app's log. */
public final class BBLogUtil {
    private BBLogUtil() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
