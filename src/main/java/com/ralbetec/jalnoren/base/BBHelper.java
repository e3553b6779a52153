/*
 * Gives static access to the App instance: getAppContext returns it and isDebugApp reads its debug
 * field.
 */
package com.ralbetec.jalnoren.base;

import android.content.Context;

import com.jalnoren.app.App;

/** The company's base library: the application context and the app's build. */
public final class BBHelper {
    private BBHelper() {
    }

    public static Context getAppContext() {
        return App.get();
    }

    /** Whether this is a debug build of the app (App.debug). */
    public static boolean isDebugApp() {
        return App.get().debug;
    }
}
