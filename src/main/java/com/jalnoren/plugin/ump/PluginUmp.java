/*
 * Ties the consent check into the app's start-up sequence. The constructor registers this module
 * as a step and registers the debug page. When the step runs, it asks UmpManager for a fresh
 * consent state, and the callback then either opens the gate or finishes the step.
 */
package com.jalnoren.plugin.ump;

import android.app.Activity;
import android.content.Context;

import com.jalnoren.base.AppModule;
import com.jalnoren.plugin.ump.manager.UmpDebugPage;
import com.jalnoren.plugin.ump.manager.UmpManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;

/**
 * The UMP consent module. Its start step "UmpManager" asks UMP for the consent state; when consent is
 * required it opens the age gate, which leads to the consent form and ends the step, else it ends the
 * step at once. Later steps wait for it.
 */
public class PluginUmp extends AppModule<UmpManager> implements StartProcessManager.Step {
    public static final String STEP = "UmpManager";

    public PluginUmp(Context context) {
        super(context);
        // The step is keyed by STEP, and markDone below uses the same key, so the two must stay
        // equal.
        StartProcessManager.getInstance().addStep(STEP, this);
        UmpDebugPage.register();
    }

    @Override
    public String desc() {
        return "Google UMP consent with an age gate";
    }

    @Override
    public UmpManager getModuleImpl() {
        return UmpManager.getInstance();
    }

    @Override
    public String getModuleName() {
        return "Ump";
    }

    @Override
    public void run(Activity activity) {
        UmpManager ump = UmpManager.getInstance();
        ump.requestConsentUpdate(() -> {
            if (ump.checkVerifyNeeded()) {
                // The step isn't marked done on this branch; it stays open until the gate's own
                // flow ends it.
                ump.retryShowVerify();
                ump.incrementShowTimes();
            } else {
                StartProcessManager.getInstance().markDone(STEP, activity, null);
            }
        });
    }
}
