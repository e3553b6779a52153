package com.jalnoren.plugins.ad;

import static com.ralbetec.jalnoren.ad.own.OwnAdsTest.findButton;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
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
import java.util.regex.Matcher;

import rx.Subscription;

/**
 * Job 10: the ad SDK started as UMP starts it, with the placements of the ad server's stand-in, and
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
    private AdServer server;

    @Before
    public void startAds() throws Exception {
        server = new AdServer(AdNetworkClient.encryptKey, AdServer.PLACES_DATA);
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        // The last placement of the data file, as this fetch gives it.
        AdPlacement before = JalnoRenAd.getInstance().getPlacement(AdManager.REWARD_VIDEO_PLACEMENT_ID);
        AdBasePao.Companion.initAdSDK();
        assertTrue(await(() -> JalnoRenAd.getInstance().getPlacement(AdManager.REWARD_VIDEO_PLACEMENT_ID) != before));
    }

    @After
    public void stopServer() {
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void theGameShowsABannerAndRemovesAllBanners() throws Exception {
        Activity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        int before = content.getChildCount();
        assertTrue(AdManager.banner.showBanner(game));
        ViewGroup container = (ViewGroup) content.getChildAt(before);
        assertTrue(await(() -> container.getChildCount() > 0 && container.getChildAt(0) instanceof AdView));

        AdManager.banner.removeAllBanner();
        assertEquals(before, content.getChildCount());
        assertEquals(0, container.getChildCount());

        // Once ads are removed, as a remove-ads purchase records it, no banner shows.
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", true);
        assertFalse(AdManager.banner.showBanner(game));
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", false);
    }

    @Test
    public void theHomePagesStartUpChainShowsTheWelcomeInterstitialAndGoesOnWhenItCloses() throws Exception {
        // A load that an earlier test's home page began and never saw end is dropped.
        Context context = JalnoRenAd.getInstance().getContext();
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(context, AdManager.WELCOME_INSERT_PLACEMENT_ID, "game");
        manager.destroy(context);
        manager.reset();
        AdManager.preload();
        assertTrue(await(AdManager.welComeInsert::isAdWelcomeInsertLoaded));
        List<String> chain = new CopyOnWriteArrayList<>();
        Subscription subscription = RxBus.get().autoUnRegister(StartWindowsLinksManager.managerTag, String.class)
                .subscribe(chain::add);
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        assertTrue(await(() -> !chain.isEmpty()));
        subscription.unsubscribe();
        assertEquals(List.of(StartWindowsLinksManager.welcomeInsertFinished), chain);
        // shown: the placement's show time is kept for its interval
        assertTrue(SPUtil.getLong(context, "babybusadsdk",
                "AdShowInterval_" + AdManager.WELCOME_INSERT_PLACEMENT_ID, 0L) > 0);
        // its events uploaded to the ad server's stats under the app's key
        assertTrue(await(() -> server.received().stream().anyMatch(r -> r.startsWith("POST /Ad/Stats {\"appKey\":\""
                + context.getPackageName() + "\",\"events\":[\"waterfall_request_show {") && r.contains(AdManager.WELCOME_INSERT_PLACEMENT_ID))));
    }

    @Test
    public void aRewardedVideoGrantsItsRewardWhenItEnds() throws Exception {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        AdManager.rewordVideo = new AdManager.RewordVideo();
        List<Boolean> rewards = new CopyOnWriteArrayList<>();
        Subscription subscription = RxBus.get().autoUnRegister(RewardRxBean.TAG, RewardRxBean.class)
                .subscribe(bean -> rewards.add(bean.isReward()));
        assertTrue(await(AdManager.rewordVideo::isLoaded));
        AdManager.rewordVideo.show();
        assertTrue(await(() -> !rewards.isEmpty()));
        subscription.unsubscribe();
        assertEquals(List.of(true), rewards);
        // The next video loads once this one has ended.
        assertTrue(await(AdManager.rewordVideo::isLoaded));
    }

    @Test
    public void aTapOnAnOwnAdInTheGamesBannerOpensItsLink() throws Exception {
        // The ad server gives the game's banner placement a unit of the company's own ads.
        String own = "{\"unitId\": \"own_banner\", \"adProviderType\": \"OWN\", \"adOwnDataList\": [{\"adID\": 1, \"weight\": 1,"
                + " \"title\": \"Own\", \"btnText\": \"Go\", \"showType\": 2, \"invokeTypeCode\": \"OpenWeb\","
                + " \"adConfig\": \"{\\\"link\\\":\\\"https://own.example/banner\\\"}\","
                + " \"materialVerticalConfig\": \"{\\\"list\\\":[{\\\"materialUrl\\\":\\\"https://own.example/b.png\\\"}]}\"}]}";
        File data = File.createTempFile("places", ".json");
        Files.writeString(data.toPath(), Files.readString(AdServer.PLACES_DATA.toPath())
                .replaceFirst("\\{\"unitId\": \"admob_banner_1\"[^}]*}", Matcher.quoteReplacement(own)));
        server.stop();
        server = new AdServer(AdNetworkClient.encryptKey, data);
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        AdBasePao.Companion.initAdSDK();
        assertTrue(await(() -> JalnoRenAd.getInstance().getPlacement(AdManager.BANNER_PLACEMENT_ID)
                .getAdUnitList().get(0).getAdProviderType() == AdProviderType.OWN));

        Activity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ViewGroup content = game.findViewById(android.R.id.content);
        assertTrue(AdManager.banner.showBanner(game));
        assertTrue(await(() -> findButton(content, "Go") != null));
        findButton(content, "Go").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent web = shadowOf(game.getApplication()).getNextStartedActivity();
        assertEquals("https://own.example/banner", web.getStringExtra(BaseUnifyWebViewActivity.EXTRA_URL));
        AdManager.banner.removeAllBanner();
    }
}
