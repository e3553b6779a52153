/*
 * Wraps one Handler bound to the main looper, created when the class loads; every method hands
 * work to it.
 */
package com.ralbetec.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread. */
public final class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    /** Runs the task now when on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        // Comparing loopers detects the main thread; there the task runs inline, ahead of anything
        // already queued.
        if (Looper.myLooper() == Looper.getMainLooper()) task.run();
        else MAIN.post(task);
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
