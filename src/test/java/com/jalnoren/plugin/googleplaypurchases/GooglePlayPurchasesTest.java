/*
 * Exercises GooglePlayPurchasesPao over store contents set with setPurchasesForTest: product
 * details, failing payments, restore, the debug-only seven-day product, the once-only pre-register
 * reward and signature checks. The store is emptied after each test, and observers are Recorders
 * whose await insists on an exact event count. Purchases carry a signature text that is not a
 * valid signature, so every path that verifies must refuse them.
 */
package com.jalnoren.plugin.googleplaypurchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jalnoren.app.App;
import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.managers.paymethod.PayMethodData;
import com.jalnoren.plugin.googleplaypurchases.common.Security;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.ad.strategy.AdTestSupport;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/** Google Play purchases through GooglePlayPurchasesPao, as the shop and the game call it, over the Play Billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayPurchasesTest {
    /**
     * One day in milliseconds, 86,400,000; the 1000L makes the product long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    /** Records what an observer hears, in order. */
    static class Recorder<T> implements Observer<T> {
        /**
         * Synchronized because the observer may be called on a background thread while the test
         * thread reads.
         */
        final List<Object> events = Collections.synchronizedList(new ArrayList<>());

        @Override public void onNext(T t) { events.add(t); }
        @Override public void onError(Throwable e) { events.add(e); }
        @Override public void onCompleted() { events.add("completed"); }

        /**
         * Waits for at least count events, then fails if there are more, e.g. an onNext followed
         * by an unexpected onError.
         */
        List<Object> await(int count) throws InterruptedException {
            AdTestSupport.await(() -> events.size() >= count);
            assertEquals(events.toString(), count, events.size());
            return events;
        }
    }

    private static Purchase purchase(String product, long time, String signature) throws Exception {
        // Builds the purchase JSON by hand: one product id, the token "token-" plus the id, the
        // given time in milliseconds and acknowledged false.
        return new Purchase("{\"productIds\":[\"" + product + "\"],\"purchaseToken\":\"token-" + product
                + "\",\"purchaseTime\":" + time + ",\"acknowledged\":false}", signature);
    }

    private static PayMethodData payData(String sku) {
        return PayMethodData.createPurchasingData("goods", "", "1", "2.99", sku, 1, List.of(sku));
    }

    @After
    public void clearStore() {
        // Calling with no purchases empties that product type, so one test's store contents do not
        // reach the next.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP);
        BillingClient.setPurchasesForTest(BillingClient.ProductType.SUBS);
    }

    @Test
    public void productDetailsComeBackWithPrices() throws Exception {
        Recorder<List<SkuDetailBean>> observer = new Recorder<>();
        GooglePlayPurchasesPao.INSTANCE.getSkuDetails(List.of("remove_ads", "unlock_all2", "subscribe_vip_month"), observer);
        // Two events: the list of details, then completion.
        List<Object> events = observer.await(2);
        assertEquals("completed", events.get(1));
        Map<String, SkuDetailBean> bySku = new HashMap<>();
        // Indexed by SKU, so the test doesn't rely on the order of the returned list.
        for (Object o : (List<?>) events.get(0)) bySku.put(((SkuDetailBean) o).getSku(), (SkuDetailBean) o);
        assertEquals("2.99USD", bySku.get("remove_ads").getPrice());
        // Micros are the price times a million: 2.99 gives 2,990,000.
        assertEquals(2_990_000L, bySku.get("remove_ads").getPriceAmountMicros());
        assertEquals("6USD", bySku.get("unlock_all2").getPrice());
        SkuDetailBean vip = bySku.get("subscribe_vip_month");
        // The subscription carries its offer tag and a single pricing phase.
        assertEquals(List.of("basic"), vip.getOfferTags());
        assertEquals(1, vip.getPricingPhases().size());
    }

    @Test
    public void payEndsInTheCodesErrors() throws Exception {
        Recorder<String> unpaid = new Recorder<>();
        GooglePlayPurchasesPao.INSTANCE.pay(payData("remove_ads"), unpaid);
        // The error says "0" at the top and keeps the detail in its cause; the test pins only part
        // of the cause text.
        Throwable error = (Throwable) unpaid.await(1).get(0);
        assertEquals("0", error.getMessage());
        assertTrue(error.getCause().getMessage(), error.getCause().getMessage().contains("4_"));

        Recorder<String> unknown = new Recorder<>();
        GooglePlayPurchasesPao.INSTANCE.pay(payData("no_such_product"), unknown);
        error = (Throwable) unknown.await(1).get(0);
        assertEquals("0", error.getMessage());
        assertEquals("No product", error.getCause().getMessage());
        // The toast is posted to the main thread, so the looper is idled before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("支付商品不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreWritesFlagsAsNotOwnedAndUnsignedPurchasesAreRefused() throws Exception {
        // The flags start true, so the test shows restore writing them false rather than merely
        // leaving them.
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", true);
        SpUtil.putBoolean("plugin_google_purchases_unlock_all", true);
        SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", true);
        long now = System.currentTimeMillis();
        // Both purchases are in the store but carry an invalid signature.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP, purchase("unlock_all", now, "forged"));
        BillingClient.setPurchasesForTest(BillingClient.ProductType.SUBS, purchase("subscribe_vip_month", now, "forged"));

        Recorder<List<OwnPurchaseBean>> restore = new Recorder<>();
        GooglePlayPurchasesPao.INSTANCE.queryPurchasesAsync(restore);
        // Restore reports an empty list: unverified purchases count as not owned.
        assertEquals(List.of(), restore.await(1).get(0));
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isNoAd());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isUnlockAll());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isSubscribeVip());

        // the store answers the purchase, but its signature does not verify
        Recorder<String> pay = new Recorder<>();
        GooglePlayPurchasesPao.INSTANCE.pay(payData("unlock_all"), pay);
        // A payment whose purchase fails verification ends in "unknown" and grants nothing;
        // queryPurchases afterwards is empty too.
        assertEquals("unknown", ((Throwable) pay.await(1).get(0)).getMessage());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isUnlockAll());
        assertEquals(List.of(), GooglePlayPurchasesPao.INSTANCE.queryPurchases());
    }

    @Test
    public void debugBuildKeepsOnlyAnUnexpiredSevenDayRemoveAds() throws Exception {
        App.get().debug = true;
        // Bought 8 days ago, past the seven days, so ads stay on.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP,
                purchase("remove_ads_7days", System.currentTimeMillis() - 8 * DAY, "forged"));
        // The assertion follows the call directly, so the test expects the flags written before
        // queryPurchasesAsync returns; a null observer is accepted.
        GooglePlayPurchasesPao.INSTANCE.queryPurchasesAsync(null);
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isNoAd());

        // One day old is within seven days, so remove-ads is granted despite the invalid
        // signature, while unlock_all with the same signature is still refused.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP,
                purchase("remove_ads_7days", System.currentTimeMillis() - DAY, "forged"),
                purchase("unlock_all", System.currentTimeMillis(), "forged"));
        GooglePlayPurchasesPao.INSTANCE.queryPurchasesAsync(null);
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isNoAd());
        assertFalse(GooglePlayPurchasesPao.INSTANCE.isUnlockAll());
    }

    @Test
    public void preRegisterRewardIsClaimedOnceOnTheHomePage() throws Exception {
        App.get().debug = true;
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP,
                purchase("remove_ads_7days", System.currentTimeMillis(), "forged"));
        // home create restores the purchases (the 7-day product is acknowledged), resume claims the reward
        ActivityController<Cocos2dxActivity> home = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        // Idling the main looper lets work posted by create and resume run, including the toast.
        ShadowLooper.idleMainLooper();
        assertEquals(App.get().getString(R.string.google_purchases_pre_register), ShadowToast.getTextOfLatestToast());
        assertTrue(GooglePlayPurchasesPao.INSTANCE.isNoAd());
        // Counts the toasts so far; the second resume must add none, which shows the reward is
        // claimed once.
        int toasts = ShadowToast.shownToastCount();
        home.pause().resume();
        ShadowLooper.idleMainLooper();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void securityVerifiesTheSignature() throws Exception {
        // A fresh RSA key pair signs the JSON with SHA1withRSA, and key and signature are Base64
        // without line breaks, the forms Security.verify is given here.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{\"productIds\":[\"remove_ads\"]}".getBytes(StandardCharsets.UTF_8));
        String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(Security.verify(key, "{\"productIds\":[\"remove_ads\"]}", signature));
        // The same signature over other data fails, and text that is not a signature gives false
        // rather than throwing.
        assertFalse(Security.verify(key, "{\"productIds\":[\"unlock_all\"]}", signature));
        assertFalse(Security.verify(key, "{\"productIds\":[\"remove_ads\"]}", "not a signature"));
    }
}
