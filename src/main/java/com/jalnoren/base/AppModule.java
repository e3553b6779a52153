/*
 * Base type that every reflectively loaded module extends; subclasses must keep the one-Context
 * constructor that App calls. The lifecycle hooks are empty by default, so a module overrides only
 * those it needs.
 */
package com.jalnoren.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * A module of the app framework. App creates each one from its class name, registers it under
 * getModuleName() and calls the hooks: afterSDKInit once after the start steps, the home-page hooks
 * from the home activity.
 */
public abstract class AppModule<T> {
    /**
     * The Application that App passes in, kept for the module's lifetime.
     */
    protected final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    public abstract String desc();

    public abstract T getModuleImpl();

    public abstract String getModuleName();

    public void afterSDKInit() {
    }

    public void onHomePageCreate(Activity activity, Bundle savedInstanceState) {
    }

    public void onHomePageResume(Activity activity) {
    }

    public void onHomePageDestroy(Activity activity) {
    }
}
