/*
 * Keeps one shared last tap, the view's identity and its time, for all callers, so a tap on a
 * different view starts a new window.
 */
package com.jalnoren.utils;

import android.os.SystemClock;
import android.view.View;

/** Tells a repeated tap from a new one. */
public final class ClickUtils {
    private static final long INTERVAL_MS = 500;
    private static int lastViewId;
    private static long lastTime;

    private ClickUtils() {
    }

    /** Whether a tap that names no view came less than half a second after the last such tap. */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(null);
    }

    /** Whether view was tapped less than half a second ago. */
    public static synchronized boolean isFastDoubleClick(View view) {
        // identityHashCode(null) is 0, so all taps that name no view share one key.
        int id = System.identityHashCode(view);
        long now = SystemClock.elapsedRealtime();
        // elapsedRealtime ignores wall-clock changes. For example, the same view tapped at 1000
        // and 1400 ms is fast, but at 1600 ms it is not.
        boolean fast = id == lastViewId && now - lastTime < INTERVAL_MS;
        lastViewId = id;
        lastTime = now;
        return fast;
    }
}
