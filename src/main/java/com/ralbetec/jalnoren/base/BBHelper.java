package com.ralbetec.jalnoren.base;

import com.jalnoren.app.App;

/** The company's base library: the app's build facts. */
public final class BBHelper {
    private BBHelper() {
    }

    /** Whether this is a debug build of the app (App.debug). */
    public static boolean isDebugApp() {
        return App.get().debug;
    }
}
