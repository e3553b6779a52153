/*
 * Tests that open PurchaseChooseActivity the way the game does: IPurchaseView.show starts it from
 * the home page, and the test builds the activity from the intent that was started. Outcomes come
 * back to one Observer and are kept in heard as the values, "error <message>" or "completed". The
 * rewarded video is swapped through the static AdManager.rewordVideo, and its end is posted by the
 * test on RxBus under RewardRxBean.TAG. restore puts back a plain video and empties the billing
 * purchases after each test, since both are process-wide.
 */
package com.jalnoren.plugin.purchaseview;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalnoren.app.App;
import com.jalnoren.bean.RewardRxBean;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugin.purchaseview.activity.PurchaseChooseActivity;
import com.jalnoren.plugin.purchaseview.common.PurchaseFlow;
import com.jalnoren.plugins.ad.AdManager;
import com.jalnoren.plugins.interfaces.IPurchaseView;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.base.ModuleManager;
import com.ralbetec.jalnoren.utils.RxBus;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;
import rx.Subscription;

/** The purchase chooser opened through IPurchaseView.show, and each of its buttons. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseChooseActivityTest {
    /**
     * Filled by the observer in the order its calls arrive; the tests compare the whole list.
     */
    private final List<String> heard = new ArrayList<>();
    private final Observer<String> observer = new Observer<String>() {
        @Override public void onNext(String s) { heard.add(s); }
        @Override public void onError(Throwable e) { heard.add("error " + e.getMessage()); }
        @Override public void onCompleted() { heard.add("completed"); }
    };

    /**
     * A rewarded video that is loaded or not, whatever the ad SDK holds from earlier tests; its end
     * is posted by the test.
     */
    static class Video extends AdManager.RewordVideo {
        /**
         * Whatever the ad SDK holds, isLoaded returns this value, so a test chooses between the
         * load-failure path and the show path.
         */
        final boolean loaded;
        boolean shown;
        Video(boolean loaded) { this.loaded = loaded; }
        @Override public boolean isLoaded() { return loaded; }
        @Override public void show() { shown = true; }
    }

    @After
    public void restore() {
        AdManager.rewordVideo = new AdManager.RewordVideo();
        // Setting no purchases leaves the in-app list empty for the next test.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP);
    }

    private ActivityController<PurchaseChooseActivity> open(String sku, String purchaseType) {
        Cocos2dxActivity home = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // purchaseType ("forever", "once", "timeLimit") selects the page's free-time text and what
        // the reward button does.
        SkuDetailBean detail = new SkuDetailBean(sku, sku, "Remove ads", "", "2.99USD", "", List.of(sku), purchaseType, 2_990_000L);
        PayMethodData data = PayMethodData.createPurchasingData("Remove ads", "", "1", "2.99", sku, 1, List.of(sku));
        IPurchaseView view = ModuleManager.getImpl("PurchaseView");
        view.show(data, detail, observer);
        // show starts the chooser from the home page; its intent carries the data and detail into
        // the activity built from it.
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(PurchaseChooseActivity.class, intent).setup();
    }

    private static String string(int id) {
        return App.get().getString(id);
    }

    @Test
    public void opensWithNameAndPriceAndCloseReportsCancel() {
        ActivityController<PurchaseChooseActivity> page = open("remove_ads", "forever");
        PurchaseChooseActivity activity = page.get();
        assertEquals("Remove ads", activity.<android.widget.TextView>findViewById(R.id.tvTitle).getText().toString());
        assertEquals("2.99USD", activity.<android.widget.TextView>findViewById(R.id.tvPrice).getText().toString());
        // "forever" shows the unlock-forever text.
        assertEquals(string(R.string.plugin_purchase_view_unlock_forever),
                activity.<android.widget.TextView>findViewById(R.id.tvFreeTime).getText().toString());

        activity.findViewById(R.id.ivClose).performClick();
        assertTrue(activity.isFinishing());
        // Closing finishes the page, and by the time it is destroyed the observer has been given
        // the cancel error and nothing else.
        page.destroy();
        assertEquals(List.of("error cancel"), heard);
    }

    @Test
    public void watchingTheVideoUnlocksAfterItsReward() {
        ActivityController<PurchaseChooseActivity> page = open("remove_ads", "once");
        // An unloaded video makes the reward button show the load-failure toast.
        AdManager.rewordVideo = new Video(false);
        page.get().findViewById(R.id.layoutReward).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.bb_common_ad_load_fail), ShadowToast.getTextOfLatestToast());

        Video video = new Video(true);
        AdManager.rewordVideo = video;
        // The paused clock is moved on a second before the next tap on the same button.
        SystemClock.sleep(1000);
        page.get().findViewById(R.id.layoutReward).performClick();
        assertTrue(video.shown);
        // A reward of false shows the unlock-failure toast and keeps the page open.
        RxBus.get().post(RewardRxBean.TAG, new RewardRxBean(false));
        ShadowLooper.idleMainLooper();
        assertEquals(string(R.string.plugin_purchase_view_unlock_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(page.get().isFinishing());

        // A reward of true finishes the page.
        RxBus.get().post(RewardRxBean.TAG, new RewardRxBean(true));
        assertTrue(page.get().isFinishing());
        page.destroy();
        // A video unlock hands "1" to the observer.
        assertEquals(List.of("1"), heard);
    }

    @Test
    public void aFreeTimeLimitedProductUnlocksWithoutAVideo() {
        // For a "timeLimit" product the reward button unlocks at once, with no video, and hands
        // "5" to the observer.
        ActivityController<PurchaseChooseActivity> page = open("remove_ads", "timeLimit");
        page.get().findViewById(R.id.layoutReward).performClick();
        assertTrue(page.get().isFinishing());
        page.destroy();
        assertEquals(List.of("5"), heard);
    }

    @Test
    public void buyPaysDirectlyThroughThePayManager() throws Exception {
        App.get().debug = true;
        // Gives the billing client one in-app purchase of this product, timed now, for the pay
        // flow to find.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP, new Purchase("{\"productIds\":[\"remove_ads_7days\"],"
                + "\"purchaseToken\":\"t\",\"purchaseTime\":" + System.currentTimeMillis() + "}", "forged"));
        ActivityController<PurchaseChooseActivity> page = open("remove_ads_7days", "forever");
        page.get().findViewById(R.id.layoutPurchase).performClick();
        assertTrue(page.get().isFinishing());
        // Buying records a direct purchase as the pending pay method instead of telling the
        // observer.
        assertTrue(PurchaseFlow.INSTANCE.getPendingPayMethod().isDirectPurchase());
        // The purchase is processed off the test thread; isNoAd becomes true once it has been.
        assertTrue(await(GooglePlayPurchasesPao.INSTANCE::isNoAd));
        page.destroy();
        // A direct buy reaches no observer call.
        assertEquals(List.of(), heard);
    }

    @Test
    public void buyWithNothingBoughtReachesTheGameAsAPayFailure() {
        List<String> game = Collections.synchronizedList(new ArrayList<>());
        // Game callbacks can arrive from another thread, so the list is synchronised and the test
        // waits for it to fill.
        Subscription events = RxBus.get().autoUnRegister(GameCallbackManager.TAG, String[].class).subscribe(e -> game.add(e[0]));
        try {
            ActivityController<PurchaseChooseActivity> page = open("remove_ads", "forever");
            page.get().findViewById(R.id.layoutPurchase).performClick();
            assertTrue(await(() -> !game.isEmpty()));
            // With no purchase found, the game gets exactly one pay-failure callback and no-ads
            // stays off.
            assertEquals(List.of("CAMERA_CALLBACK_PAY_FAIL"), game);
            assertFalse(GooglePlayPurchasesPao.INSTANCE.isNoAd());
            page.destroy();
        } finally {
            // Unsubscribed in finally so that a failed test does not leave a subscriber on the
            // bus.
            events.unsubscribe();
        }
    }
}
