/*
 * Static helpers built on the App singleton: the international-build flag, the app's label, a tap
 * throttle measured against App.lastTime, and a browser launch.
 */
package com.jalnoren.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;

public final class ApkUtil {
    /** Taps closer together than this after App.lastTime are dropped. */
    private static final long CLICK_INTERVAL = 1000L;

    private ApkUtil() {
    }

    /** Whether this is the international build (sold through Google Play), by the app's setting. */
    public static boolean isInternationalApp() {
        return App.get().getResources().getBoolean(com.jalnoren.app.R.bool.international_app);
    }

    public static String getAppName() {
        return App.get().getApplicationInfo().loadLabel(App.get().getPackageManager()).toString();
    }

    /** True when time comes too soon after the last accepted tap (App.lastTime). */
    public static boolean clickLock(long time) {
        // Only reads App.lastTime, so whoever accepts a tap must update it. For example, with
        // lastTime 5000, a time of 5800 gives 800 < 1000 and is locked, while 6000 is not.
        return time - App.get().lastTime < CLICK_INTERVAL;
    }

    /** Opens url in the system browser; flags are added to the intent's own. */
    public static void openBrowser(String url, int flags) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | flags);
        try {
            App.get().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // When no app can open the URL, the failure is only logged and the caller is not told.
            BBLogUtil.e("ApkUtil", "no browser for " + url);
        }
    }
}
