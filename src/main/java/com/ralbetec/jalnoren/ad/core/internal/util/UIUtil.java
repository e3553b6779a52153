/*
 * Remembers the latest created or resumed activity through a weak reference fed by application
 * lifecycle callbacks. getCurrentActivity returns null before any activity arrives, after the
 * current one is destroyed, or once it has been collected.
 */
package com.ralbetec.jalnoren.ad.core.internal.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's resumed activity, once JalnoRenAd registers it with the application.
 */
public class UIUtil {
    /**
     * Weak, so holding the reference never keeps an activity from being collected.
     */
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static boolean registered;

    public static synchronized void register(Application application) {
        // Later calls register nothing more, so each lifecycle event is handled only once.
        if (registered) {
            return;
        }
        registered = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one; destroying an
                // older activity leaves a newer current one in place.
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }
}
