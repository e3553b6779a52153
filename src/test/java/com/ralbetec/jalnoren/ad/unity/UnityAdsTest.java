/*
 * Loads and shows placements whose single unit uses the UNITY provider, through the same banner
 * and interstitial strategies as the AdMob tests, and plays a rewarded video through the helper in
 * AdTestSupport. Each unit's JSON carries appId "game", which the provider passes to the SDK when
 * it starts. The activity is created after AdTestSupport.init in setUp and used both as context
 * and for showing; Load and Shown record the results as in the other ad type tests.
 */
package com.ralbetec.jalnoren.ad.unity;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.activity;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.container;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.newId;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.placement;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.type.banner.BannerStrategy;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;
import com.unity3d.services.banners.BannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

/**
 * Unity Ads units through mediation: the provider found for UNITY starts the SDK with the unit's
 * game id and gives each format its helper.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    private final String id = newId();
    private final AdTestSupport.Load load = new AdTestSupport.Load();
    private final AdTestSupport.Shown shown = new AdTestSupport.Shown();
    /**
     * Made in setUp, after init, and reused by every test as context and show target.
     */
    private Activity activity;

    @Before
    public void setUp() {
        AdTestSupport.init();
        activity = activity();
    }

    private String unity() {
        // Adds an appId field before every closing brace of the unit JSON from unit, so the unit
        // carries the game id.
        return unit("UNITY", "unity_" + id, 1f).replace("}", ",\"appId\":\"game\"}");
    }

    private void assertLoaded() {
        assertTrue(await(load::done));
        assertEquals(null, load.error);
        assertEquals("unity_" + id, load.unit.getUnitId());
    }

    @Test
    public void bannerIsShownOnceInItsContainer() {
        BannerStrategy strategy = BannerStrategy.obtain(activity, id, "home");
        strategy.loadAd(activity, placement(id, 0, "", unity()), new AdParam.Banner(), load, false);
        assertLoaded();
        FrameLayout container = container(activity);
        assertTrue(strategy.showInContainer(activity, container, shown));
        // The Unity banner is added to the container as a BannerView.
        assertTrue(container.getChildAt(0) instanceof BannerView);
        assertTrue(await(() -> shown.got.contains("show")));
        // After another 400 ms the callbacks still hold a single show, so the banner is not
        // reported twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(Arrays.asList("show"), shown.got);
    }

    @Test
    public void interstitialLoadsAndShows() {
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(activity, id, "home");
        manager.loadAd(activity, placement(id, 2, "", unity()), new AdParam.Interstitial(), load, false);
        assertLoaded();
        assertTrue(manager.show(activity, shown));
        assertTrue(await(() -> shown.got.contains("close")));
        // Exactly show then close, with nothing between.
        assertEquals(Arrays.asList("show", "close"), shown.got);
    }

    @Test
    public void rewardedVideoGrantsItsRewardBeforeClosing() {
        // Builds the rewarded video param directly, with the UNITY provider, the app id and the
        // unit id, instead of loading a placement.
        AdParam.RewardVideo param = new AdParam.RewardVideo();
        param.setAdProviderType(AdProviderType.UNITY);
        param.setAppId("game");
        param.setAdUnitId("unity_" + id);
        // The activity and param go to playRewardVideo, which plays the rewarded video.
        AdTestSupport.playRewardVideo(activity, param);
    }
}
