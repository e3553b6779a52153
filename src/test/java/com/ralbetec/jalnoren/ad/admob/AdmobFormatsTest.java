/*
 * Loads and shows AdMob rewarded videos and a native ad through JalnoRenAd. Listener callbacks are
 * recorded as names in AdTestSupport.Calls, and the tests assert their exact order. The admob
 * helper tags a param with the ADMOB provider and a unit id. The rewarded tests check the full
 * event sequence, the failure for a missing unit, and that a load started from onShow survives the
 * current show. The native test renders the loaded ad into a hand-built template and checks the
 * views AdMob puts around it.
 */
package com.ralbetec.jalnoren.ad.admob;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.activity;
import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BaseNativeView;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IBaseNativeViewListener;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/**
 * AdMob's rewarded video and native ad through the SDK facade.
 */
@RunWith(RobolectricTestRunner.class)
public class AdmobFormatsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The default listener: got collects callback names in arrival order, and ads collects the
     * native ads delivered.
     */
    private final AdTestSupport.Calls calls = new AdTestSupport.Calls();

    @Before
    public void setUp() {
        AdTestSupport.init();
    }

    /**
     * Generic, so it returns the param's own subtype and can be passed straight to the typed load
     * and show calls.
     */
    private <T extends AdParam.Base> T admob(T param, String unitId) {
        param.setAdProviderType(AdProviderType.ADMOB);
        param.setAdUnitId(unitId);
        return param;
    }

    @Test
    public void rewardedVideoGrantsItsRewardBeforeItCloses() {
        AdParam.RewardVideo param = admob(new AdParam.RewardVideo(), "rewarded");
        JalnoRenAd.getInstance().loadRewardVideo(context, param, calls.as(IAdListener.RewardVideoListener.class));
        assertTrue(await(() -> calls.got.contains("load")));
        assertTrue(JalnoRenAd.getInstance().showRewardVideo(activity(), param, null));
        assertTrue(await(() -> calls.got.contains("close")));
        // The reward events, verify and complete, must come before close; a reward granted after
        // close would change this order.
        assertEquals(List.of("request", "load", "show", "verify", "complete", "close"), calls.got);

        AdParam.RewardVideo noUnit = admob(new AdParam.RewardVideo(), null);
        JalnoRenAd.getInstance().loadRewardVideo(context, noUnit, calls.as(IAdListener.RewardVideoListener.class));
        // A null unit id fails during the load call itself, so its request-fail code is checked
        // without waiting.
        assertTrue(calls.got.contains("requestFail 50001"));
    }

    @Test
    public void rewardedVideoLoadedWhileTheLastShowsStaysLoaded() {
        AdParam.RewardVideo param = admob(new AdParam.RewardVideo(), "rewarded");
        // the app loads its next video as soon as one shows
        AdTestSupport.Calls first = new AdTestSupport.Calls() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                if (method.getName().equals("onShow")) {
                    // This second load registers calls, not first, so calls receives the events
                    // that follow the current show.
                    JalnoRenAd.getInstance().loadRewardVideo(context, param, calls.as(IAdListener.RewardVideoListener.class));
                }
                // Delegates, so first still records onShow and its other callbacks.
                return super.invoke(proxy, method, args);
            }
        };
        JalnoRenAd.getInstance().loadRewardVideo(context, param, first.as(IAdListener.RewardVideoListener.class));
        assertTrue(await(() -> first.got.contains("load")));
        assertTrue(JalnoRenAd.getInstance().showRewardVideo(activity(), param, null));
        assertTrue(await(() -> calls.got.contains("close")));
        // The new load's request arrives while the video shows. The first video's verify, complete
        // and close then go to the listener registered last, and the new video's load lands before
        // the close.
        assertEquals(List.of("request", "verify", "complete", "load", "close"), calls.got);
        // A second show succeeds, so the video loaded during the first show was not dropped when
        // the first one closed.
        assertTrue(JalnoRenAd.getInstance().showRewardVideo(activity(), param, null));
    }

    @Test
    public void nativeAdRendersIntoTheAppsTemplate() {
        AdParam.Native param = admob(new AdParam.Native(), "native");
        JalnoRenAd.getInstance().loadNative(context, param, calls.as(IAdListener.NativeListener.class));
        assertTrue(await(() -> !calls.ads.isEmpty()));
        assertEquals("Test Ad", calls.ads.get(0).getContent().getTitle());

        Activity activity = activity();
        FrameLayout root = new FrameLayout(activity);
        LinearLayout template = new LinearLayout(activity);
        TextView title = new TextView(activity);
        FrameLayout video = new FrameLayout(activity);
        template.addView(title);
        template.addView(video);
        root.addView(template);
        activity.setContentView(root);
        AdTestSupport.Calls view = new AdTestSupport.Calls();
        // BaseNativeView maps the template's title and video layout. showNative gets the root, the
        // loaded ad and a separate listener for view events.
        boolean shown = JalnoRenAd.getInstance().showNative(activity, param, new BaseNativeView(root).setTitleView(title).setVideoLayout(video),
                root, calls.ads.get(0), view.as(IBaseNativeViewListener.class));
        assertTrue(shown);
        // The test expects the NativeAdView to be put at root's first position and a MediaView
        // placed inside the mapped video layout.
        assertTrue(root.getChildAt(0) instanceof NativeAdView);
        assertTrue(video.getChildAt(0) instanceof MediaView);
        assertTrue(await(() -> view.got.contains("show")));
        title.performClick();
        // A tap on the mapped title counts as an ad click, so the view listener sees show and then
        // click.
        assertEquals(List.of("show", "click"), view.got);
    }
}
