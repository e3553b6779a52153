/*
 * Checks the welcome interstitial at an app's first start: the first activity start loads it, and
 * the next home page shows it and passes on once it closes. A local AdServer serves placements,
 * and the network property points at it. After the ad is loaded, the test subscribes to
 * StartWindowsLinksManager's RxBus tag and starts a second activity. It then expects exactly the
 * finished message, a stored show time for the placement and a stats upload naming the placement.
 * The property is cleared and the server stopped in the finally block whatever the outcome.
 */
package com.jalnoren.plugins.ad;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jalnoren.plugin.magicview.startwindowslinks.StartWindowsLinksManager;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.utils.RxBus;
import com.ralbetec.server.AdServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The welcome interstitial after an app's first start: with no consent stored, UMP starts the ad SDK
 * in its answer and the start steps end right after, before the ad server has answered. A
 * configuration of its own gives this class fresh classes, as at a first start; the instrumented
 * package holds no class, so nothing else changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalnoren.plugins.ad.firststart")
public class AdManagerFirstStartTest {
    @Test
    public void theNextHomePageShowsTheWelcomeInterstitialAndGoesOnWhenItCloses() throws Exception {
        // Built with the ad client's encryption key, so its answers can be read by the client.
        AdServer server = new AdServer(AdNetworkClient.encryptKey, AdServer.PLACES_DATA);
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        try {
            // The first start runs the start steps that load the interstitial.
            Robolectric.buildActivity(Cocos2dxActivity.class).setup();
            // The start steps and afterSDKInit alone load it, once the placement is in.
            assertTrue(await(AdManager.welComeInsert::isAdWelcomeInsertLoaded));
            List<String> chain = new CopyOnWriteArrayList<>();
            // Subscribed only after loading, so the chain records only what the second start
            // sends.
            RxBus.get().autoUnRegister(StartWindowsLinksManager.managerTag, String.class).subscribe(chain::add);
            // A second activity start acts as the next home page, where the loaded interstitial is
            // shown.
            Robolectric.buildActivity(Cocos2dxActivity.class).setup();
            assertTrue(await(() -> !chain.isEmpty()));
            // Exactly one message, the finished one, shows the chain moved on once the
            // interstitial closed.
            assertEquals(List.of(StartWindowsLinksManager.welcomeInsertFinished), chain);
            // shown: the placement's show time is kept for its interval
            assertTrue(SPUtil.getLong(JalnoRenAd.getInstance().getContext(), "babybusadsdk",
                    "AdShowInterval_" + AdManager.WELCOME_INSERT_PLACEMENT_ID, 0L) > 0);
            // its events uploaded to the ad server's stats under the app's key
            assertTrue(await(() -> server.received().stream().anyMatch(r -> r.startsWith("POST /Ad/Stats {\"appKey\":\""
                    + JalnoRenAd.getInstance().getContext().getPackageName() + "\",\"events\":[\"waterfall_request_show {") && r.contains(AdManager.WELCOME_INSERT_PLACEMENT_ID))));
        } finally {
            System.clearProperty(BBNetwork.SERVER_PROPERTY);
            server.stop();
        }
    }
}
