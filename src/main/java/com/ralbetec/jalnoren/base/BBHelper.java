package com.ralbetec.jalnoren.base;

import android.content.Context;

import com.jalnoren.app.App;

/** The company's base library: the application context. */
public final class BBHelper {
    private BBHelper() {
    }

    public static Context getAppContext() {
        return App.get();
    }
}
