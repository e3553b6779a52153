/*
 * Starts the app process. onCreate stores the singleton, registers itself for activity lifecycle
 * callbacks, requests the remote configs and builds each module named in MODULES by reflection.
 * Every activity's create and resume update curActivity. Only the home activity, a
 * Cocos2dxActivity, drives the module hooks and the start process, whose callback runs
 * afterSDKInit. Destroy callbacks clear the stored activities so they are not held after they end.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.jalnoren.base.AppModule;
import jonathanfinerty.once.Once;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The Application: creates every module from MODULES, runs the start steps on the home activity and
 * then calls afterSDKInit on each module; the home activity's create, resume and destroy reach every module.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "App";

    /** The module classes; each is created with the app context and registered by its name. */
    static final String[] MODULES = {
            "com.jalnoren.plugin.ump.PluginUmp",
            "com.jalnoren.plugin.googleplaypurchases.PluginGooglePlayPurchases",
            "com.jalnoren.plugin.shop.PluginShop",
            "com.jalnoren.plugin.googlead.PluginGoogleAd",
            "com.jalnoren.plugin.ninelogo.PluginNineLogo",
            "com.jalnoren.plugin.purchaseview.PluginPurchaseView",
            "com.jalnoren.plugins.ad.PluginAdBase",
            "com.jalnoren.plugin.magicview.PluginMagicView",
    };

    private static App instance;

    public Activity curActivity;
    public Activity mainActivity;
    public long lastTime;
    public boolean debug;

    public static App get() {
        return instance;
    }

    public Activity getCurAct() {
        return curActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that module constructors and other classes calling App.get() during startup
        // see the instance.
        instance = this;
        Once.initialise(this);
        registerActivityLifecycleCallbacks(this);
        ConfigManager.getInstance().requestConfigs();
        // Each class needs a public constructor that takes a Context. A class absent from the
        // build throws ClassNotFoundException, which is logged and skipped so the other modules
        // still load.
        for (String name : MODULES) {
            try {
                AppModule<?> module = (AppModule<?>) Class.forName(name)
                        .getConstructor(android.content.Context.class).newInstance(this);
                ModuleManager.register(module);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "module " + name + " not created", e);
            }
        }
    }

    private static boolean isHome(Activity activity) {
        return activity instanceof Cocos2dxActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        curActivity = activity;
        if (!isHome(activity)) return;
        mainActivity = activity;
        for (AppModule<?> module : ModuleManager.all()) module.onHomePageCreate(activity, savedInstanceState);
        // The callback runs afterSDKInit on the modules registered at that moment; this whole
        // block repeats every time a home activity is created.
        StartProcessManager.getInstance().start(activity, () -> {
            for (AppModule<?> module : ModuleManager.all()) module.afterSDKInit();
        });
    }

    @Override
    public void onActivityResumed(Activity activity) {
        curActivity = activity;
        if (!isHome(activity)) return;
        for (AppModule<?> module : ModuleManager.all()) module.onHomePageResume(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
        if (isHome(activity)) {
            for (AppModule<?> module : ModuleManager.all()) module.onHomePageDestroy(activity);
        }
        // Compared before clearing because the next activity is usually created and resumed before
        // the old one is destroyed. Going from A to B sets curActivity to B, then A's destroy
        // leaves it as B.
        if (curActivity == activity) curActivity = null;
        if (mainActivity == activity) mainActivity = null;
    }
}
