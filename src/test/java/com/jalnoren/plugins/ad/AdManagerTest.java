package com.jalnoren.plugins.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.jalnoren.bean.RewardRxBean;
import com.jalnoren.plugins.pao.AdBasePao;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.strategy.server.AdNetworkClient;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import rx.Subscription;

/**
 * Job 10: the ad SDK started as UMP starts it, with the placements of the ad server's stand-in, and
 * the game's ad calls through AdManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private AdServer server;

    @Before
    public void startAds() throws Exception {
        server = new AdServer(AdNetworkClient.encryptKey, AdServer.PLACES_DATA);
        System.setProperty(BBNetwork.SERVER_PROPERTY, server.url());
        AdBasePao.Companion.initAdSDK();
        assertTrue(await(() -> server.received().size() > 0
                && JalnoRenAd.getInstance().getPlacement(AdManager.REWARD_VIDEO_PLACEMENT_ID) != null));
    }

    @After
    public void stopServer() {
        System.clearProperty(BBNetwork.SERVER_PROPERTY);
        server.stop();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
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
    }

    @Test
    public void aRewardedVideoGrantsItsRewardWhenItEnds() throws Exception {
        Robolectric.buildActivity(Cocos2dxActivity.class).setup();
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
}
