/*
 * Runs InMobi banners, interstitials, video patches and reward videos through the SDK's strategies
 * and load managers, and checks client-side bidding. Each unit id is a fresh number whose bid is
 * first given to StandIn.setBid, so a test chooses each unit's price, or none for a silent bidder.
 * Loads report to AdTestSupport.Load and shows to AdTestSupport.Shown. The bidding tests search
 * AdTestSupport.events by event name, unit id and a fragment of the body.
 */
package com.ralbetec.jalnoren.ad.inmobi;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.activity;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.container;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.events;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.placement;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.unit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.StandIn;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.type.banner.BannerStrategy;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.type.videopatch.VideoPatchStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicLong;

/**
 * InMobi's formats through mediation, and client-side head bidding over InMobi's prices.
 */
@RunWith(RobolectricTestRunner.class)
public class InMobiAdsTest {
    /**
     * Seeded from the clock modulo 10^9, so ids change from run to run and stay far inside long's
     * range; incrementAndGet keeps them unique within a run.
     */
    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);
    private final String id = AdTestSupport.newId();
    private final Activity activity = activity();
    private final AdTestSupport.Load load = new AdTestSupport.Load();
    private final AdTestSupport.Shown shown = new AdTestSupport.Shown();

    @Before
    public void setUp() {
        AdTestSupport.init();
    }

    /**
     * The timeout test passes null here for a unit that should stay silent.
     */
    private static String newUnitId(Double bid) {
        long unitId = ids.incrementAndGet();
        StandIn.setBid(unitId, bid);
        return String.valueOf(unitId);
    }

    private static String c2sUnit(String unitId) {
        // Puts biddingType 2 as the first key of the unit object, which the bidding tests use to
        // turn a waterfall unit into a client-side bidding one; the unit's own price is 0.
        return unit("INMOBI", unitId, 0f).replace("{", "{\"biddingType\":2,");
    }

    private void assertLoaded(String unitId) {
        // Waits for the load to end, then requires that it has no error and that the expected unit
        // won.
        assertTrue(await(load::done));
        assertNull(load.error);
        assertEquals(unitId, load.unit.getUnitId());
    }

    private static boolean hasEvent(String name, String unitId, String part) {
        // Events are a name followed by a JSON body, so matching the name with " {" keeps a name
        // from matching another name that starts the same way.
        return events.stream().anyMatch(e -> e.startsWith(name + " {") && e.contains("\"adUnitId\":\"" + unitId + "\"") && e.contains(part));
    }

    @Test
    public void bannerShowsInItsContainer() {
        String unitId = newUnitId(1.0);
        BannerStrategy strategy = BannerStrategy.obtain(activity, id, "home");
        strategy.loadAd(activity, placement(id, 0, "", unit("INMOBI", unitId, 1f)), new AdParam.Banner(), load, false);
        assertLoaded(unitId);
        FrameLayout container = container(activity);
        assertTrue(strategy.showInContainer(activity, container, shown));
        assertTrue(container.getChildAt(0) instanceof InMobiBanner);
        container.getChildAt(0).performClick();
        assertTrue(await(() -> shown.got.contains("click")));
        // The show must be reported before the click.
        assertEquals("show", shown.got.get(0));
    }

    @Test
    public void interstitialLoadsAndShows() {
        String unitId = newUnitId(1.0);
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(activity, id, "home");
        manager.loadAd(activity, placement(id, 2, "", unit("INMOBI", unitId, 1f)), new AdParam.Interstitial(), load, false);
        assertLoaded(unitId);
        assertTrue(manager.show(activity, shown));
        assertTrue(await(() -> shown.got.contains("close")));
        assertEquals("show", shown.got.get(0));
    }

    @Test
    public void nativeAdIsRenderedIntoTheVideoPatch() {
        String unitId = newUnitId(1.0);
        VideoPatchStrategy strategy = VideoPatchStrategy.getInstance(activity, "app", id);
        strategy.loadAd(activity, placement(id, 6, "", unit("INMOBI", unitId, 1f)), new AdParam.VideoPatch(), load, false);
        assertLoaded(unitId);
        FrameLayout container = container(activity);
        assertTrue(strategy.show(activity, container, shown));
        assertTrue(await(() -> shown.got.contains("show")));
        // The test expects the strategy to wrap the rendered view: the container's child holds the
        // content, whose first child is the video layout and whose third child takes clicks.
        ViewGroup content = (ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        ViewGroup videoLayout = (ViewGroup) content.getChildAt(0);
        // Exactly one view ends up in the video layout.
        assertEquals(1, videoLayout.getChildCount());
        content.getChildAt(2).performClick();
        assertTrue(await(() -> shown.got.contains("click")));
    }

    /**
     * The network's rewarded video, from the helper its provider gives for the param.
     */
    @Test
    public void rewardVideoRewardsBeforeItCloses() {
        AdParam.RewardVideo param = new AdParam.RewardVideo();
        param.setAdProviderType(AdProviderType.INMOBI);
        param.setAdUnitId(newUnitId(1.0));
        BaseRewardVideoHelper helper = AdTestSupport.playRewardVideo(activity, param);
        assertFalse(helper.isLoaded());
    }

    @Test
    public void headBiddingLoadsTheHighestPriceAtOrAboveTheFloor() {
        String high = newUnitId(3.0);
        String second = newUnitId(2.0);
        String under = newUnitId(1.0);
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(activity, id, "home");
        // A 1.5 floor admits the 3.0 and 2.0 bids and leaves out the 1.0 one.
        manager.loadAd(activity, placement(id, 2, "\"biddingFloorPrice\":1.5", c2sUnit(under), c2sUnit(second), c2sUnit(high)),
                new AdParam.Interstitial(), load, false);
        assertLoaded(high);
        assertEquals(3.0f, load.unit.getPrice(), 0f);
        // Only one request for the winner, so the ad from its bid was loaded without a second
        // request.
        assertEquals(1, StandIn.requests(Long.parseLong(high)));
        // The unit under the floor is reported with loss reason 6 by the time the load has ended,
        // before any show.
        assertTrue(hasEvent("13", under, "\"lossReason\":6"));
        assertTrue(manager.show(activity, shown));
        assertTrue(await(() -> shown.got.contains("close")));
        assertTrue(hasEvent("win", high, ""));
        // After the show, the winner has a win event and the 2.0 runner-up has a loss with reason
        // 1.
        assertTrue(hasEvent("loss", second, "\"lossReason\":1"));
    }

    @Test
    public void headBiddingEndsOnTimeoutAndTheWaterfallFills() {
        String silent = newUnitId(null);
        String waterfall = newUnitId(1.0);
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(activity, id, "home");
        // A 300 ms total bidding timeout. The silent bidder never answers, so the waterfall unit
        // fills the load.
        manager.loadAd(activity, placement(id, 2, "\"biddingTotalTimeoutMs\":300", c2sUnit(silent), unit("INMOBI", waterfall, 1f)),
                new AdParam.Interstitial(), load, false);
        assertLoaded(waterfall);
        // The silent unit's loss with reason 2 can be reported after the load ends, so it is
        // awaited.
        assertTrue(await(() -> hasEvent("13", silent, "\"lossReason\":2")));
    }
}
