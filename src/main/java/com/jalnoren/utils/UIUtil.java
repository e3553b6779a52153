/*
 * Static UI helpers that hand thread hops to HandlerUtil and read resources and system services
 * from the App singleton.
 */
package com.jalnoren.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.jalnoren.app.App;
import com.ralbetec.jalnoren.utils.HandlerUtil;

/** Work for the UI thread. */
public final class UIUtil {
    private UIUtil() {
    }

    /** Runs task on the UI thread: at once when called there, else posted to it. */
    public static void postTaskSafely(Runnable task) {
        HandlerUtil.runOnUiThread(task);
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        // The task runs on the UI thread after delayMillis, through HandlerUtil.
        HandlerUtil.postTaskDelay(task, delayMillis);
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    /** Whether the device is short of memory (a low-RAM device), so pages keep less in memory. */
    public static boolean needLimitMemoryUsage() {
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager counts as not short of memory.
        return am != null && am.isLowRamDevice();
    }

    public static Drawable getDrawable(int resId) {
        // Resolved with the application's theme, not an activity's.
        return App.get().getDrawable(resId);
    }
}
