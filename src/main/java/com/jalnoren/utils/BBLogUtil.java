/*
 * Thin static wrappers over android.util.Log. The one-argument d and e log under the fixed tag
 * "BBLogUtil", and the others use the caller's tag.
 */
package com.jalnoren.utils;

import android.util.Log;

/** The app's log. */
public final class BBLogUtil {
    private BBLogUtil() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String msg) {
        Log.d("BBLogUtil", msg);
    }

    public static void e(String msg) {
        Log.e("BBLogUtil", msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
