/*
 * Passes debug and error messages with their tag straight to android.util.Log.
 */
package com.ralbetec.jalnoren.base.proxy;

import android.util.Log;

/** The SDK's debug log. */
public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
