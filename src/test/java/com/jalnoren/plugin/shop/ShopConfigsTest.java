/*
 * Checks that app start loads the shop's home config from a local config server, and that a later
 * failed config request reaches a registered callback. The server is started, and the network
 * property is pointed at it, once for the class, before any test runs. The single test first waits
 * for the home config to carry the expected background picture. It then stops the server, requests
 * again and listens for the result.
 */
package com.jalnoren.plugin.shop;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertTrue;

import com.ralbetec.jalnoren.baseservice.impl.ConfigManager;
import com.ralbetec.jalnoren.eshop.bean.EshopHomeConfigBean;
import com.ralbetec.jalnoren.eshop.manager.EshopConfigManager;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.server.ConfigServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The shop's configs: the app's start requests them from the config server's stand-in, and the shop keeps its own. */
@RunWith(RobolectricTestRunner.class)
public class ShopConfigsTest {
    private static ConfigServer server;

    /** Before the App is created, so that its start's request reaches the stand-in. */
    @BeforeClass
    public static void startServer() throws IOException {
        server = new ConfigServer(ConfigServer.CONFIGS);
        // Any request made through BBNetwork from here on goes to this server's URL, including the
        // one made at app start.
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void clearServer() {
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
    }

    @Test
    public void theStartLoadsTheShopsHomeConfigAndAFailedRequestIsHeard() {
        // await polls until the home config is loaded and its page background matches the
        // configured picture.
        assertTrue(await(() -> {
            EshopHomeConfigBean home = EshopConfigManager.get().getHomeConfigBean();
            return home != null && "https://cdn.kidsapp.example/eshop/bg/home_bg.png".equals(home.getPageBgPic());
        }));

        // Stopping the server first makes the next config request fail.
        server.stop();
        ConfigManager.getInstance().requestConfigs();
        List<Boolean> results = new CopyOnWriteArrayList<>();
        // Registered after the request starts, and the list is thread-safe because the callback
        // may run off the test thread. Expecting exactly [false] shows the callback hears only
        // this failed request, not the earlier successful one.
        ConfigManager.getInstance().addRequestCallback(results::add);
        assertTrue(await(() -> results.equals(List.of(false))));
    }
}
