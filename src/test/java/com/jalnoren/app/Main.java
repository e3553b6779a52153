/*
 * Runs the whole app start as a JUnit test and prints what happened instead of asserting. The
 * local servers start and the server property points BBNetwork at them, then the home activity is
 * set up and the main looper idled until the start finishes or about three seconds pass. Finally
 * the modules, the steps and the requests each server received are printed.
 */
package com.jalnoren.app;

import com.jalnoren.base.AppModule;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.server.CompanyServers;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): App under Robolectric, then the home activity created and resumed,
 * with the network library pointed at the company's server stand-ins, one server on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class Main {
    private static CompanyServers servers;

    /** Before the App is created, so that the start's config request reaches the stand-in too. */
    @BeforeClass
    public static void startServers() throws Exception {
        // The servers get AdNetworkClient.encryptKey, the same key the ad client uses.
        servers = new CompanyServers(AdNetworkClient.encryptKey);
        System.setProperty(BBNetwork.SERVER_PROPERTY, servers.url());
    }

    @Test
    public void start() throws Exception {
        Cocos2dxActivity home = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // Runs the tasks that setup posted to the main thread before the polling starts.
        ShadowLooper.idleMainLooper();
        // steps that wait on a background answer, such as the UMP consent update, get a moment
        for (int i = 0; i < 300 && !StartProcessManager.getInstance().isFinished(); i++) {
            // At most 300 rounds of 10 ms, about three seconds; each round idles the main looper
            // so answers posted from background threads get handled.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("App: " + App.get().getClass().getName());
        for (AppModule<?> module : ModuleManager.all()) {
            System.out.println("module created: " + module.getModuleName() + " (" + module.desc() + ")");
        }
        System.out.println("start steps run: " + StartProcessManager.getInstance().getDoneSteps()
                + (StartProcessManager.getInstance().isFinished() ? ", start finished" : ", start waiting"));
        System.out.println("home activity resumed: " + (App.get().getCurAct() == home));
        // Waits up to about three more seconds for both the ad and the home overlay servers to see
        // a request; nothing is asserted, so a timeout shows only as empty lists.
        for (int i = 0; i < 300 && (servers.ads.received().isEmpty() || servers.magicView.received().isEmpty()); i++) {
            Thread.sleep(10);
        }
        System.out.println("ad server requests: " + servers.ads.received());
        System.out.println("home overlay requests: " + servers.magicView.received());
        System.out.println("feedback forms: " + servers.feedback.received());
        System.out.println("config server requests: " + servers.configs.received());
        servers.stop();
    }
}
