package com.ralbetec.jalnoren.ad.strategy.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralbetec.jalnoren.ad.core.AdConfig;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacementResponse;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bridge.NetManagerBridge;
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
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AdServerManagerTest {

    private AdServer server;

    private void startServer(File placesData) throws Exception {
        JalnoRenAd.getInstance().init(RuntimeEnvironment.getApplication(), new AdConfig());
        server = new AdServer(AdNetworkClient.encryptKey, placesData);
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private AtomicReference<Object> getAds() throws InterruptedException {
        AtomicReference<Object> result = new AtomicReference<>();
        AdServerManager.getInstance().getAds(null, new AdServerManager.AdsCallback() {
            @Override
            public void onSuccess(AdPlacementResponse body) {
                result.set(body);
            }

            @Override
            public void onFailure(String message) {
                result.set(message);
            }
        });
        waitFor(() -> result.get() != null);
        return result;
    }

    @Test
    public void fetchesTheServersPlacements() throws Exception {
        startServer(AdServer.PLACES_DATA);
        AdPlacementResponse response = (AdPlacementResponse) getAds().get();
        assertEquals("interstitial_home", response.getPlacementList().get(0).getPlacementId());
        assertTrue(server.received().get(0).startsWith("GET /ad/GetPlacesData?"));
    }

    @Test
    public void statsAndTrackingReachTheServerEncryptedAndBack() throws Exception {
        startServer(AdServer.PLACES_DATA);
        AtomicReference<String> result = new AtomicReference<>();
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
        waitFor(() -> result.get() != null);
        assertEquals("success", result.get());
        assertEquals("POST /Ad/Stats {\"appKey\":\"app1\",\"events\":[\"show\"]}", server.received().get(0));

        NetManagerBridge.getInstance().getUrl("https://track.example/impression?unit=7");
        waitFor(() -> server.received().size() > 1);
        assertEquals("GET /impression?unit=7", server.received().get(1));
    }

    @Test
    public void anUnsuccessfulAnswerGivesError3000() throws Exception {
        File failing = File.createTempFile("places", ".json");
        Files.writeString(failing.toPath(), "{\"success\":false,\"resultCode\":\"E42\"}");
        startServer(failing);
        assertEquals("结果码错误:E42", getAds().get());
    }
}
