/*
 * Starts an AdServer on the client's encryption key and a placements file, points the network
 * library at it through a system property and then initialises the ad SDK, so everything the SDK
 * sends reaches that server. The tests check that SDK start fetches placements that then load,
 * that stats and tracking requests arrive and their callbacks report, and that a failed answer
 * reaches the caller as an error message. Callback results are kept in an AtomicReference that
 * await polls; after each test the property is cleared and the server stopped.
 */
package com.ralbetec.jalnoren.ad.strategy.server;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bridge.NetManagerBridge;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.server.AdServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The ad server's jobs against the stand-in server: placements, stats and tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class AdServerManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by start; stop uses it after every test.
     */
    private AdServer server;

    /**
     * Starts the stand-in, points the network library at it, then sets up the ad SDK.
     */
    private void start(File placesData) throws Exception {
        // The server gets the client's key, so it can read encrypted bodies and received() lists
        // them as plain JSON, as the stats test checks.
        server = new AdServer(AdNetworkClient.encryptKey, placesData);
        // The property has to be set before init, because init is what starts the placement fetch.
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        JalnoRenAd.getInstance().init(context, new AdConfig());
    }

    @After
    public void stop() {
        // Cleared before the server stops, so later requests no longer go to this server.
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void theSdkStartFetchesThePlacementsThatTheStrategyLoads() throws Exception {
        // The placement held before start is compared by identity, so the wait ends once a fetched
        // placement has replaced it, even if there was none before.
        AdPlacement before = JalnoRenAd.getInstance().getPlacement("1003");
        start(AdServer.PLACES_DATA);
        assertTrue(await(() -> JalnoRenAd.getInstance().getPlacement("1003") != before));
        // among the requests: one that an earlier test began through the network library (a home
        // page's icon-data fetch) may reach the server that the setting names now before it
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("GET /ad/GetPlacesData?")));

        AdTestSupport.Load load = new AdTestSupport.Load();
        // The fetched placement 1003 is loaded as an interstitial, and its first ADMOB unit from
        // PLACES_DATA wins.
        InterstitialAdLoadManager.getOrCreate(context, "1003", "home").loadAd(context,
                JalnoRenAd.getInstance().getPlacement("1003"), new AdParam.Interstitial(), load, false);
        assertTrue(await(load::done));
        assertEquals("admob_interstitial_1", load.unit.getUnitId());
    }

    @Test
    public void statsAndTrackingReachTheServerEncryptedAndBack() throws Exception {
        start(AdServer.PLACES_DATA);
        AtomicReference<String> result = new AtomicReference<>();
        // Uploads one event under the app key app1; the callback reports either success or
        // failure.
        AdServerManager.getInstance().uploadStats(new AdStatBean("app1", Arrays.asList("show")), new AdServerManager.StatsCallback() {
            @Override
            public void onSuccess() {
                result.set("success");
            }

            @Override
            public void onFailure() {
                result.set("failure");
            }
        });
        assertTrue(await(() -> result.get() != null));
        assertEquals("success", result.get());
        // The server received the body as the JSON of the AdStatBean, decrypted.
        assertTrue(server.received().contains("POST /Ad/Stats {\"appKey\":\"app1\",\"events\":[\"show\"]}"));

        // The tracking URL names another host, yet the request reaches this server with its path
        // and query.
        NetManagerBridge.getInstance().getUrl("https://track.example/impression?unit=7");
        assertTrue(await(() -> server.received().contains("GET /impression?unit=7")));
    }

    @Test
    public void anUnsuccessfulAnswerGivesError3000() throws Exception {
        // A placements answer with success false and resultCode E42, written to a temporary file.
        File failing = File.createTempFile("places", ".json");
        Files.writeString(failing.toPath(), "{\"success\":false,\"resultCode\":\"E42\"}");
        start(failing);
        AtomicReference<String> result = new AtomicReference<>();
        // getAds is called with null for its first argument; only the callback's outcome is
        // checked.
        AdServerManager.getInstance().getAds(null, new AdServerManager.AdsCallback() {
            @Override
            public void onSuccess(AdPlacementResponse body) {
                result.set("success");
            }

            @Override
            public void onFailure(String message) {
                result.set(message);
            }
        });
        assertTrue(await(() -> result.get() != null));
        // The failure message is a fixed prefix followed by the server's resultCode.
        assertEquals("结果码错误:E42", result.get());
    }
}
