package com.jalnoren.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.jalnoren.app.App;

/** Work for the UI thread. */
public final class UIUtil {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private UIUtil() {
    }

    /** Runs task on the UI thread: at once when called there, else posted to it. */
    public static void postTaskSafely(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            HANDLER.post(task);
        }
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        HANDLER.postDelayed(task, delayMillis);
    }

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    /** Whether the device is short of memory (a low-RAM device), so pages keep less in memory. */
    public static boolean needLimitMemoryUsage() {
        ActivityManager am = (ActivityManager) App.get().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    public static Drawable getDrawable(int resId) {
        return App.get().getDrawable(resId);
    }
}
