/*
 * Toast helpers that reach the UI thread through UIUtil, so any thread may call them. toastShort
 * is the same as showToastShort.
 */
package com.jalnoren.utils;

import android.widget.Toast;

import com.jalnoren.app.App;

/** Short messages to the user. */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void showToastShort(int resId) {
        // The resource string is resolved on the caller's thread before the hop.
        showToastShort(App.get().getString(resId));
    }

    public static void showToastShort(String msg) {
        UIUtil.postTaskSafely(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void toastShort(String msg) {
        showToastShort(msg);
    }

    public static void showToastLong(String msg) {
        UIUtil.postTaskSafely(() -> Toast.makeText(App.get(), msg, Toast.LENGTH_LONG).show());
    }
}
