package com.jalnoren.utils;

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

    public static String getString(int resId) {
        return App.get().getString(resId);
    }

    public static Drawable getDrawable(int resId) {
        return App.get().getDrawable(resId);
    }
}
