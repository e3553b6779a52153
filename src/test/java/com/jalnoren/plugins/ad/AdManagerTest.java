/*
 * Drives the game-side AdManager against a local AdServer that serves the placements file. Before
 * each test, BBNetwork is pointed at the server through a system property and the SDK is started;
 * setup waits until the reward-video placement object is replaced, which shows the fetch has
 * landed. The tests show and remove banners on the game activity, show a welcome interstitial
 * during the home page's start-up chain, play a rewarded video to its reward, and tap an own-ad
 * banner. serveOwnAd rewrites the placements and restarts the server partway through a test, so
 * the after-step always stops whichever server is current.
 */
package com.jalnoren.plugins.ad;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.findButton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalnoren.activity.BaseUnifyWebViewActivity;
import com.jalnoren.bean.RewardRxBean;
import com.jalnoren.plugin.magicview.startwindowslinks.StartWindowsLinksManager;
import com.jalnoren.plugins.pao.AdBasePao;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;
import com.ralbetec.jalnoren.network.BBNetwork;
import com.ralbetec.jalnoren.utils.RxBus;
import com.ralbetec.server.AdServer;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.Subscription;

/**
 * The ad SDK started as UMP starts it, with the placements of the ad server's stand-in, and
 * the game's ad calls through AdManager.
 * <p>
 * The ad SDK's singletons keep each placement's load manager, with the context of the test that
 * made it, and its caps and show times, across test classes: the welcome interstitial shown by
 * another class's home page less than its 30 s interval before would refuse its load here. A
 * configuration of its own gives this class a sandbox of its own, with fresh classes, as at an
 * app's start; the instrumented package holds no class, so nothing else changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.jalnoren.plugins.ad.freshstart")
public class AdManagerTest {
    /**
     * serveOwnAd replaces this, so stopServer always stops the server that is live when a test
     * ends.
     */
    private AdServer server;
    /**
     * Only startTheHomePage sets this, so it stays null in other tests, and the after-step checks
     * for that before it unsubscribes.
     */
    private Subscription subscription;

    @Before
    public void startAds() throws Exception {
        server = new AdServer(AdNetworkClient.encryptKey, AdServer.PLACES_DATA);
        // initAdSDK's placement fetch is expected to go to this address, so the property must be
        // set before that call.
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        // The last placement of the data file, as this fetch gives it.
        AdPlacement before = JalnoRenAd.getInstance().getPlacement(AdManager.REWARD_VIDEO_PLACEMENT_ID);
        AdBasePao.Companion.initAdSDK();
        // The check compares references, not contents. The fetch replaces the placement object, so
        // a new reference shows fresh data arrived even when its fields match. If await returns
        // false, the setup fails.
        assertTrue(await(() -> JalnoRenAd.getInstance().getPlacement(AdManager.REWARD_VIDEO_PLACEMENT_ID) != before));
    }

    @After
    public void stopServer() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Cleared before the server stops, so no later test class is pointed at a dead address.
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void theGameShowsABannerAndRemovesAllBanners() throws Exception {
        Activity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // The test expects the banner container to be appended after the existing children, so its
        // index equals the old child count.
        int before = content.getChildCount();
        assertTrue(AdManager.banner.showBanner(game));
        ViewGroup container = (ViewGroup) content.getChildAt(before);
        // The AdView is attached only after an asynchronous load, so it is awaited rather than
        // checked at once.
        assertTrue(await(() -> container.getChildCount() > 0 && container.getChildAt(0) instanceof AdView));

        AdManager.banner.removeAllBanner();
        // Removal both detaches the container from the content view and empties the container.
        assertEquals(before, content.getChildCount());
        assertEquals(0, container.getChildCount());

        // Once ads are removed, as a remove-ads purchase records it, no banner shows.
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", true);
        assertFalse(AdManager.banner.showBanner(game));
        // Reset so the no-ads flag does not carry over into later tests that share this sandbox.
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", false);
    }

    /**
     * Loads the welcome interstitial afresh and starts the home page, whose start-up chain's events
     * go to chain.
     */
    private Activity startTheHomePage(List<String> chain) {
        // A load that an earlier test's home page began and never saw end is dropped.
        Context context = JalnoRenAd.getInstance().getContext();
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(context, AdManager.WELCOME_INSERT_PLACEMENT_ID, "game");
        manager.destroy(context);
        // destroy and then reset run on the manager fetched with the SDK's own context and the
        // game scene, before preload asks for a new load.
        manager.reset();
        AdManager.preload();
        // The home page shows the welcome interstitial while it is being created, so the ad must
        // already be loaded when the activity is built.
        assertTrue(await(AdManager.welComeInsert::isAdWelcomeInsertLoaded));
        // Subscribed before the activity is built so no chain event from its creation is missed.
        // The subscription is kept in the field so the after-step removes it.
        subscription = RxBus.get().autoUnRegister(StartWindowsLinksManager.managerTag, String.class).subscribe(chain::add);
        return Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
    }

    @Test
    public void anOwnAdWelcomeInterstitialShownAtTheHomePagesCreateStaysUntilItsCloseEndsTheChain() throws Exception {
        serveOwnAd(AdManager.WELCOME_INSERT_PLACEMENT_ID);
        List<String> chain = new CopyOnWriteArrayList<>();
        Activity home = startTheHomePage(chain);
        // Runs the work that the home page's start-up posted to the main looper, including showing
        // the interstitial.
        shadowOf(Looper.getMainLooper()).idle();
        Button close = findButton(home.getWindow().getDecorView(), "Close");
        assertTrue(close != null && close.isShown());
        // While the interstitial is on screen the chain must not move on; its event comes only
        // after the close.
        assertTrue(chain.isEmpty());
        close.performClick();
        assertTrue(await(() -> !chain.isEmpty()));
        // Exactly one event, the welcome-insert finish, so no other start-up step fired in
        // between.
        assertEquals(List.of(StartWindowsLinksManager.welcomeInsertFinished), chain);
    }

    @Test
    public void aRewardedVideoGrantsItsRewardWhenItEnds() throws Exception {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // A fresh RewordVideo replaces any instance left by earlier tests. The test then only
        // awaits isLoaded, so creating the instance must start its load.
        AdManager.rewordVideo = new AdManager.RewordVideo();
        List<Boolean> rewards = new CopyOnWriteArrayList<>();
        // A local subscription, dropped right after the reward arrives, so later tests do not
        // collect rewards.
        Subscription subscription = RxBus.get().autoUnRegister(RewardRxBean.TAG, RewardRxBean.class)
                .subscribe(bean -> rewards.add(bean.isReward()));
        assertTrue(await(AdManager.rewordVideo::isLoaded));
        AdManager.rewordVideo.show();
        assertTrue(await(() -> !rewards.isEmpty()));
        subscription.unsubscribe();
        // One event carrying true: the reward was granted once and only once.
        assertEquals(List.of(true), rewards);
        // The next video loads once this one has ended.
        assertTrue(await(AdManager.rewordVideo::isLoaded));
    }

    @Test
    public void aTapOnAnOwnAdInTheGamesBannerOpensItsLink() throws Exception {
        // Must run before the banner is shown so that the banner placement's only unit is the own
        // ad.
        serveOwnAd(AdManager.BANNER_PLACEMENT_ID);
        Activity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(AdManager.banner.showBanner(game));
        // The own ad's button carries the entry's btnText, Go, and appears only once the
        // asynchronous render is done.
        assertTrue(await(() -> findButton(content, "Go") != null));
        findButton(content, "Go").performClick();
        // Idles the main looper so the activity start posted by the click is recorded by the
        // application shadow.
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("https://own.example/ad", web.getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
        // Removed so this banner does not stay attached for the next test.
        AdManager.banner.removeAllBanner();
    }

    /**
     * Serves the stand-in's placements again with this one's units replaced by one own-ad unit (a
     * link, opened by its "Go" button) and without the show interval that an earlier show of the
     * placement would hold it in, and fetches them.
     */
    private void serveOwnAd(String placementId) throws Exception {
        // Starts from the same file the setup served, so every other placement stays as it was.
        JsonObject data = JsonParser.parseString(Files.readString(AdServer.PLACES_DATA.toPath())).getAsJsonObject();
        for (JsonElement placement : data.getAsJsonArray("data")) {
            if (placementId.equals(placement.getAsJsonObject().get("placementId").getAsString())) {
                placement.getAsJsonObject().addProperty("showIntervalLimitMs", 0);
                // The unit has one entry with weight 1, so that entry is always picked. Its
                // adConfig and material config are JSON strings nested inside JSON, which is why
                // the quotes are escaped twice.
                placement.getAsJsonObject().add("adUnitList", JsonParser.parseString("[{\"unitId\":\"own\",\"placementId\":\""
                        + placementId + "\",\"adProviderType\":\"OWN\",\"cacheTimeMs\":60000,\"adOwnDataList\":"
                        + "[{\"adID\":1,\"weight\":1,\"title\":\"Own\",\"btnText\":\"Go\",\"showType\":2,\"invokeTypeCode\":\"OpenWeb\","
                        + "\"adConfig\":\"{\\\"link\\\":\\\"https://own.example/ad\\\"}\","
                        + "\"materialVerticalConfig\":\"{\\\"list\\\":[{\\\"materialUrl\\\":\\\"https://own.example/ad.png\\\"}]}\"}]}]"));
            }
        }
        File places = File.createTempFile("places", ".json");
        Files.writeString(places.toPath(), data.toString());
        // The old server stops before the new one starts. The property is set again because the
        // new server's URL can differ.
        server.stop();
        server = new AdServer(AdNetworkClient.encryptKey, places);
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        // Calling initAdSDK again fetches the placements again. Awaiting an OWN first unit shows
        // the rewritten file was taken, not the earlier one.
        AdBasePao.Companion.initAdSDK();
        assertTrue(await(() -> JalnoRenAd.getInstance().getPlacement(placementId).getAdUnitList().get(0)
                .getAdProviderType() == AdProviderType.OWN));
    }
}
