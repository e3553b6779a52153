package com.ralbetec.jalnoren.utils;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public final class HandlerUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private HandlerUtil() {
    }

    public static void postTaskDelay(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }
}
