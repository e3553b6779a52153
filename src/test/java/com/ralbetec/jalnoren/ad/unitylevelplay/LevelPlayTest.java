/*
 * Robolectric tests that run LevelPlay (UNITYLEVELPLAY) units through the banner strategy, the
 * interstitial load manager and the provider loader. setUp fixes the revenue IronSource reports at
 * 0.0025 for every test. Each test builds a placement JSON with AdTestSupport and loads it with a
 * Load collector. It waits on await until the load is done, then shows into a container and checks
 * what the Shown collector got. Two outcomes rest on that one revenue: a bidding unit's price of
 * 2.5 (0.0025 × 1000) and a show revenue of 0.0025, passed unchanged to the unit that was shown.
 */
package com.ralbetec.jalnoren.ad.unitylevelplay;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.activity;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.container;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.newId;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.placement;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.AdProviderLoader;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.type.banner.BannerStrategy;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * LevelPlay units through mediation: the provider found for UNITYLEVELPLAY starts IronSource with
 * the unit's app key; a bidding unit's revenue becomes its price, a shown ad's revenue its show
 * revenue.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelPlayTest {
    /**
     * JUnit makes a new instance for each test method, so every test obtains its strategy or
     * manager under an id of its own.
     */
    private final String id = newId();
    private final AdTestSupport.Load load = new AdTestSupport.Load();
    private final AdTestSupport.Shown shown = new AdTestSupport.Shown();
    private Activity activity;

    @Before
    public void setUp() {
        AdTestSupport.init();
        // The price and show-revenue assertions below depend on this value: 0.0025 gives a bidding
        // price of 2.5 and a show revenue of 0.0025.
        IronSource.setRevenueForTest(0.0025);
        activity = activity();
    }

    /**
     * Unit JSON for a LevelPlay unit priced 1, with appKey "key" and the given biddingType
     * inserted before its closing brace; the bidding tests pass 2 and the interstitial test passes
     * 0.
     */
    private String levelPlay(int biddingType) {
        return unit("UNITYLEVELPLAY", "lp_" + id, 1f).replace("}", ",\"appKey\":\"key\",\"biddingType\":" + biddingType + "}");
    }

    @Test
    public void biddingBannerIsPricedByItsRevenueAndShown() {
        BannerStrategy strategy = BannerStrategy.obtain(activity, id, "home");
        strategy.loadAd(activity, placement(id, 0, "\"biddingTotalTimeoutMs\":3000", levelPlay(2)), new AdParam.Banner(), load, false);
        assertTrue(await(load::done));
        assertEquals(null, load.error);
        // The price comes from revenue, not from the configured 1: a reported 0.0025 times 1000
        // gives 2.5.
        assertEquals(2.5f, load.unit.getPrice(), 0.0001f);
        FrameLayout container = container(activity);
        assertTrue(strategy.showInContainer(activity, container, shown));
        assertTrue(container.getChildAt(0) instanceof IronSourceBannerLayout);
        // Runs 200 ms of posted main-looper work so the show callback reaches shown before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("show"), shown.got);
    }

    @Test
    public void biddingBannerUnderTheFloorPriceFailsAndLeavesTheCachedAd() {
        BannerStrategy strategy = BannerStrategy.obtain(activity, id, "home");
        // An AdMob ad is cached first, so that a later failed load still leaves an ad to show.
        strategy.loadAd(activity, placement(id, 0, "\"enableCache\":true", unit("ADMOB", "admob", 1f)), new AdParam.Banner(), load, false);
        assertTrue(await(load::done));
        AdTestSupport.Load underFloor = new AdTestSupport.Load();
        // The floor of 3 is above the bid's price of 2.5, so this load is expected to finish with
        // no unit.
        strategy.loadAd(activity, placement(id, 0, "\"enableCache\":true,\"biddingTotalTimeoutMs\":3000,\"biddingFloorPrice\":3",
                levelPlay(2)), new AdParam.Banner(), underFloor, false);
        assertTrue(await(underFloor::done));
        assertNull(underFloor.unit);
        FrameLayout container = container(activity);
        assertTrue(strategy.showInContainer(activity, container, shown));
        // The container holds the cached AdMob AdView, not a LevelPlay banner, because the failed
        // bid left the cache as it was.
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void interstitialLoadsAndShows() {
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(activity, id, "home");
        // biddingType 0 gives a unit that does not bid, so its price stays the configured 1 and
        // not 2.5.
        manager.loadAd(activity, placement(id, 2, "", levelPlay(0)), new AdParam.Interstitial(), load, false);
        assertTrue(await(load::done));
        assertEquals("lp_" + id, load.unit.getUnitId());
        assertEquals(1f, load.unit.getPrice(), 0f);
        assertTrue(manager.show(activity, shown));
        // Showing reports show and then close, so the order assertion waits until close has
        // arrived.
        assertTrue(await(() -> shown.got.contains("close")));
        assertEquals(Arrays.asList("show", "close"), shown.got);
    }

    /**
     * Shows a banner of the unit through the provider; returns its helper.
     */
    private BaseBannerHelper showBanner(AdPlacement.AdUnit unit) {
        AdParam.Banner param = new AdParam.Banner();
        param.setAdProviderType(AdProviderType.UNITYLEVELPLAY);
        param.setAppKey("key");
        // Takes the banner helper straight from the provider loaded for UNITYLEVELPLAY, without a
        // strategy, so the test chooses which AdUnit receives the show revenue.
        BaseBannerHelper helper = (BaseBannerHelper) AdProviderLoader.loadAdProvider(activity, AdProviderType.UNITYLEVELPLAY)
                .getBaseHelper(activity, param);
        helper.setAdUnit(unit);
        // The Calls object serves as the banner listener; the test checks nothing on it and only
        // waits on isLoaded.
        helper.load(activity, param, new AdTestSupport.Calls().as(IAdListener.BannerListener.class));
        assertTrue(await(helper::isLoaded));
        assertTrue(helper.show(activity, container(activity), null));
        return helper;
    }

    @Test
    public void showRevenueReachesTheShownBannersUnitAndNotADestroyedOnes() {
        // Concurrent lists, because await reads them while the revenue callbacks add to them.
        List<Float> first = new CopyOnWriteArrayList<>();
        List<Float> second = new CopyOnWriteArrayList<>();
        BaseBannerHelper helper = showBanner(new AdPlacement.AdUnit() {
            @Override
            public void setShowRevenue(float showRevenue) {
                first.add(showRevenue);
            }
        });
        assertTrue(await(() -> !first.isEmpty()));
        // The first banner is destroyed before the second is shown, so any revenue from the second
        // banner that reached the first unit would appear as a second entry in first.
        helper.destroy();
        showBanner(new AdPlacement.AdUnit() {
            @Override
            public void setShowRevenue(float showRevenue) {
                second.add(showRevenue);
            }
        });
        assertTrue(await(() -> !second.isEmpty()));
        // Exactly one 0.0025 in each list: each unit got only its own banner's show revenue.
        assertEquals(Arrays.asList(0.0025f), first);
        assertEquals(Arrays.asList(0.0025f), second);
    }
}
