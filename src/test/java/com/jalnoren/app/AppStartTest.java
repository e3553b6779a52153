/*
 * Runs one app start under Robolectric and checks its order. Steps added to StartProcessManager
 * run in order after the modules' own steps, and a step holds the start until markDone names it.
 * Registered modules get the home page's create and resume meanwhile, and afterSDKInit only once
 * the last step is done.
 */
package com.jalnoren.app;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.jalnoren.base.AppModule;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The start runs once a process (StartProcessManager is a singleton), and other test classes in
 * this JVM may have run it already: a configuration of its own gives this test a sandbox of its own,
 * with fresh classes. The instrumented package holds no class, so nothing else changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalnoren.app.startonce")
public class AppStartTest {
    /**
     * Static so the Probe callbacks, which hold no reference to the test, can record into it.
     */
    static final List<String> calls = new ArrayList<>();

    static class Probe extends AppModule<Object> {
        /**
         * AppModule takes the App, so the app must exist before a Probe is built; the test's first
         * assertion checks that.
         */
        Probe() { super(App.get()); }
        @Override public String desc() { return "probe"; }
        @Override public Object getModuleImpl() { return this; }
        @Override public String getModuleName() { return "Probe"; }
        @Override public void afterSDKInit() { calls.add("afterSDKInit"); }
        @Override public void onHomePageCreate(Activity activity, Bundle savedInstanceState) { calls.add("create"); }
        @Override public void onHomePageResume(Activity activity) { calls.add("resume"); }
    }

    @Test
    public void startRunsStepsThenReachesEveryModule() {
        assertTrue(App.get() != null);
        // Registered before the home activity exists, so the module is in place for its create and
        // resume.
        ModuleManager.register(new Probe());
        List<String> order = new ArrayList<>();
        // The first step marks itself done at once and lets the start move on; the second never
        // does, so the start stops there.
        StartProcessManager.getInstance().addStep("first", activity -> {
            order.add("first");
            StartProcessManager.getInstance().markDone("first", activity, null);
        });
        StartProcessManager.getInstance().addStep("second", activity -> order.add("second"));
        ActivityController<Cocos2dxActivity> home = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // the modules' steps come first: PluginUmp's answers from a background consent request
        await(() -> order.size() >= 2);
        // setup() takes the activity through create, start and resume, so it is both the current
        // and the main activity.
        assertSame(home.get(), App.get().getCurAct());
        assertSame(home.get(), App.get().mainActivity);
        // the second step has not ended: modules wait for it
        assertEquals(List.of("first", "second"), order);
        // Create and resume have reached the Probe already; only afterSDKInit is held back.
        assertEquals(List.of("create", "resume"), calls);
        // Marking the second step done finishes the start, and the next assertion expects
        // afterSDKInit delivered before markDone returns.
        StartProcessManager.getInstance().markDone("second", home.get(), null);
        assertEquals(List.of("create", "resume", "afterSDKInit"), calls);
        // A further pause and resume gives the module another resume callback.
        home.pause().resume();
        assertEquals("resume", calls.get(calls.size() - 1));
    }
}
