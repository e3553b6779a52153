package com.jalnoren.app;

import com.jalnoren.base.AppModule;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.server.AdServer;
import com.ralbetec.server.ConfigServer;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.baseservice.manager.StartProcessManager;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): App under Robolectric, then the home activity created and resumed,
 * with the network library pointed at the ad server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class Main {
    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(AdNetworkClient.encryptKey, AdServer.PLACES_DATA);
        ConfigServer configServer = new ConfigServer(ConfigServer.CONFIGS);
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        Cocos2dxActivity home = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // steps that wait on a background answer, such as the UMP consent update, get a moment
        for (int i = 0; i < 300 && !StartProcessManager.getInstance().isFinished(); i++) {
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
        for (int i = 0; i < 300 && server.received().isEmpty(); i++) Thread.sleep(10);
        System.out.println("ad server requests: " + server.received());
        System.out.println("config server requests: " + configServer.received());
        server.stop();
        configServer.stop();
    }
}
