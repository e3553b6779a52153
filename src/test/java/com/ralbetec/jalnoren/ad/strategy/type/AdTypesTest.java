/*
 * Loads a placement with a single ADMOB unit through each ad type's manager or strategy, then
 * shows it in an activity made by AdTestSupport and checks the views and the callbacks. Load
 * records the load result, and Shown records the names of show callbacks in order, such as show,
 * timeOver, skip and close. The splash and video patch tests drive their timers by advancing the
 * main looper's clock with idleFor, so the callbacks that depend on time are checked at exact
 * points. The splash handler writes its one result into the one-element splash array.
 */
package com.ralbetec.jalnoren.ad.strategy.type;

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
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;
import com.ralbetec.jalnoren.ad.strategy.type.banner.BannerStrategy;
import com.ralbetec.jalnoren.ad.strategy.type.floatingbanner.FloatingBannerAdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.type.fullvideo.FullVideoAdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.type.interstitial.InterstitialAdLoadManager;
import com.ralbetec.jalnoren.ad.strategy.type.splash.SplashLoadHandler;
import com.ralbetec.jalnoren.ad.strategy.type.splash.SplashStrategy;
import com.ralbetec.jalnoren.ad.strategy.type.videopatch.VideoPatchStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Each ad type loads an AdMob placement through its manager and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdTypesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The unit id is built from this id, so assertLoaded can tell this test's unit from another's.
     */
    private final String id = newId();
    private final AdTestSupport.Load load = new AdTestSupport.Load();
    private final AdTestSupport.Shown shown = new AdTestSupport.Shown();
    /**
     * A one-element array, so the anonymous splash handler can store its result in a field it
     * cannot reassign.
     */
    private final String[] splash = new String[1];

    @Before
    public void setUp() {
        AdTestSupport.init();
    }

    private AdPlacement admob(int format) {
        // A placement of the given format with one ADMOB unit priced 1f.
        return placement(id, format, "", unit("ADMOB", "admob_" + id, 1f));
    }

    private void assertLoaded() {
        assertTrue(await(load::done));
        // Loaded means done without error and won by this test's own unit.
        assertEquals(null, load.error);
        assertEquals("admob_" + id, load.unit.getUnitId());
    }

    @Test
    public void interstitialLoadsAndShows() {
        InterstitialAdLoadManager manager = InterstitialAdLoadManager.getOrCreate(context, id, "home");
        manager.loadAd(context, admob(2), new AdParam.Interstitial(), load, false);
        assertLoaded();
        // After the load the manager reports an ad ready before show is called.
        assertTrue(manager.isLoaded(false));
        assertTrue(manager.show(activity(), shown));
        assertTrue(await(() -> shown.got.contains("close")));
        // show is the first callback, before close.
        assertEquals("show", shown.got.get(0));
        // Showing also sends a waterfall_request_show event.
        assertTrue(await(() -> AdTestSupport.events.stream().anyMatch(e -> e.startsWith("waterfall_request_show"))));
    }

    @Test
    public void fullVideoLoadsAndShows() {
        FullVideoAdLoadManager manager = FullVideoAdLoadManager.getOrCreate(context, id, "home");
        manager.loadAd(context, admob(2), new AdParam.FullVideo(), load, false);
        assertLoaded();
        assertTrue(manager.show(activity(), shown));
        assertTrue(await(() -> shown.got.contains("close")));
        assertEquals("show", shown.got.get(0));
    }

    @Test
    public void bannerShowsInItsContainer() {
        BannerStrategy strategy = BannerStrategy.obtain(context, id, "home");
        strategy.loadAd(context, admob(0), new AdParam.Banner(), load, false);
        assertLoaded();
        Activity activity = activity();
        FrameLayout container = container(activity);
        // The banner is placed in the given container, as an AdView in first position.
        assertTrue(strategy.showInContainer(activity, container, shown));
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertTrue(await(() -> shown.got.contains("show")));
        // Closing after the show removes the banner from its container.
        strategy.closeAfterShow(activity);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void floatingBannerFloatsOverTheActivity() {
        FloatingBannerAdLoadManager manager = FloatingBannerAdLoadManager.getOrCreate(context, id, "home");
        manager.loadAd(context, admob(0), new AdParam.FloatingBanner(), load, false);
        assertLoaded();
        Activity activity = activity();
        assertTrue(manager.show(activity, shown));
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The floating banner is added as the last child of the activity's content view, and the
        // AdView sits inside it.
        ViewGroup floating = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(floating.getChildAt(0) instanceof AdView);
        assertTrue(await(() -> shown.got.contains("show")));
    }

    /**
     * A splash's load handler that keeps its one result in splash[0]; a timed-out load is released,
     * as the app does.
     */
    private SplashLoadHandler splashHandler(SplashStrategy strategy) {
        return new SplashLoadHandler() {
            @Override
            public void onFail(AdError adError) {
                splash[0] = "fail " + adError.getCode();
            }

            @Override
            public void onLoad(AdParam.Base base, AdPlacement.AdUnit adUnit, List<AdNativeBean> list) {
                splash[0] = "load " + adUnit.getUnitId();
            }

            @Override
            public void onTimeout(String requestId) {
                splash[0] = "timeout";
                // The request id given to onTimeout is what the strategy needs to release that one
                // load.
                strategy.releaseManager(requestId);
            }
        };
    }

    @Test
    public void splashLoadsWithinItsCountDownShowsAndEndsAfterItsShowTime() {
        SplashStrategy strategy = SplashStrategy.getInstance(context, "app", id);
        SplashLoadHandler handler = splashHandler(strategy);
        // configValue is JSON held inside a JSON string, hence the escaped quotes; showTime 3 sets
        // the splash to end 3 seconds after it is shown.
        strategy.loadAd(context, placement(id, 1, "\"configValue\":\"{\\\"showTime\\\":3}\"", unit("ADMOB", "admob_" + id, 1f)),
                new AdParam.Splash(), handler, false);
        // The count-down starts after loadAd; at 5000 ms it leaves the ADMOB unit time to load
        // first.
        handler.startCountDown(5000);
        assertTrue(await(() -> splash[0] != null));
        assertEquals("load admob_" + id, splash[0]);
        Activity activity = activity();
        FrameLayout container = container(activity);
        assertTrue(strategy.show(activity, container, shown));
        // Showing adds one view to the container.
        assertEquals(1, container.getChildCount());
        assertTrue(await(() -> shown.got.contains("show")));
        // At 2900 ms, short of the 3 s show time, nothing but show has been reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(List.of("show"), shown.got);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 100 ms more reaches 3000 ms: timeOver then close, and the splash view is removed.
        assertEquals(List.of("show", "timeOver", "close"), shown.got);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void splashCountDownEndsAWaitingLoad() {
        SplashStrategy strategy = SplashStrategy.getInstance(context, "app", id);
        SplashLoadHandler handler = splashHandler(strategy);
        // The silent MANGGUO unit never answers, so the load can only end by the 200 ms
        // count-down.
        strategy.loadAd(context, placement(id, 1, "", unit("MANGGUO", "silent", 1f)), new AdParam.Splash(), handler, false);
        handler.startCountDown(200);
        assertTrue(await(() -> splash[0] != null));
        assertEquals("timeout", splash[0]);
        // The timed-out load is also reported as a waterfall_load_fail event with code 301.
        assertTrue(await(() -> AdTestSupport.events.stream().anyMatch(e -> e.startsWith("waterfall_load_fail") && e.contains("\"code\":\"301\""))));
    }

    @Test
    public void videoPatchShowsInItsContainerAndIsSkippedOnceSkippingIsOffered() {
        VideoPatchStrategy strategy = VideoPatchStrategy.getInstance(context, "app", id);
        // picIsSkip and videoIsSkip are 1 and skipButtonTime is 2, so the skip button appears 2
        // seconds into the show.
        String config = "{\\\"picShowTime\\\":5,\\\"picIsSkip\\\":1,\\\"videoShowTime\\\":5,\\\"videoIsSkip\\\":1,\\\"skipButtonTime\\\":2}";
        strategy.loadAd(context, placement(id, 6, "\"configValue\":\"" + config + "\"", unit("ADMOB", "admob_" + id, 1f)),
                new AdParam.VideoPatch(), load, false);
        assertLoaded();
        Activity activity = activity();
        FrameLayout container = container(activity);
        assertTrue(strategy.show(activity, container, shown));
        assertEquals(1, container.getChildCount());
        assertTrue(await(() -> shown.got.contains("show")));
        // The skip button is the second child of the view the strategy put in the container.
        View skip = ((ViewGroup) container.getChildAt(0)).getChildAt(1);
        assertEquals(View.INVISIBLE, skip.getVisibility());
        // Advancing the clock 2 seconds makes the skip button visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        // Clicking skip reports skip then close and empties the container.
        assertEquals(List.of("show", "skip", "close"), shown.got);
        assertEquals(0, container.getChildCount());
    }
}
