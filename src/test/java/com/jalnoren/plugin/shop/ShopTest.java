/*
 * Drives the shop through the ShopCallback that ShopManager exposes: paying, prices, purchase
 * records, purchase state and the goods catalogue. Billing is driven by
 * BillingClient.setPurchasesForTest, and ownSevenDayRemoveAds makes a 7-day remove-ads purchase
 * owned. Events sent to the game and shop refreshes are collected from RxBus subscriptions made in
 * setUp, and tearDown cancels them and clears the test purchases, so nothing carries into the next
 * test. Results that arrive asynchronously are polled with await. The result dialog is found
 * through ShadowDialog.
 */
package com.jalnoren.plugin.shop;

import static com.ralbetec.jalnoren.ad.strategy.AdTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalnoren.app.App;
import com.jalnoren.bean.SkuDetailBean;
import com.jalnoren.plugin.shop.manager.PurchaseManager;
import com.jalnoren.plugin.shop.manager.InAppGoodsManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.jalnoren.utils.GameCallbackManager;
import com.jalnoren.utils.SpUtil;
import com.ralbetec.jalnoren.base.proxy.JsonUtil;
import com.ralbetec.jalnoren.eshop.ShopCallback;
import com.ralbetec.jalnoren.eshop.ShopManager;
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse;
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean;
import com.ralbetec.jalnoren.eshop.page.records.ShopRecordsActivity;
import com.ralbetec.jalnoren.utils.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Subscription;

/** The shop (pay, prices, records, purchase state, catalogue) through the e-shop library's callback, as PluginShop registers it. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Synchronized because RxBus may deliver from a thread other than the test's.
     */
    private final List<String[]> gameEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<String> refreshes = Collections.synchronizedList(new ArrayList<>());
    /**
     * Kept so tearDown can unsubscribe them; otherwise each test's listeners would keep collecting
     * events in later tests.
     */
    private final List<Subscription> subscriptions = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        // Game events arrive as string arrays: the first element is the event name, and the third
        // can hold a JSON payload.
        subscriptions.add(RxBus.get().autoUnRegister(GameCallbackManager.TAG, String[].class).subscribe(gameEvents::add));
        subscriptions.add(RxBus.get().autoUnRegister(ShopManager.TAG_REFRESH, String.class).subscribe(refreshes::add));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        for (Subscription s : subscriptions) s.unsubscribe();
        // Called with no purchases, so INAPP is reset to own nothing.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP);
    }

    /**
     * Builds the bean from JSON. The SKU is also the only module id, and the goods id fills both
     * goodId and rxGoodsId: for example ("unlock_all", "1001").
     */
    private static EshopPayDataBean payData(String sku, String goodsId) {
        return new Gson().fromJson("{\"goodsName\":\"Goods\",\"goodId\":\"" + goodsId + "\",\"price\":\"0.99\",\"sku\":\"" + sku
                + "\",\"moduleIdList\":[\"" + sku + "\"],\"rxGoodsId\":\"" + goodsId + "\"}", EshopPayDataBean.class);
    }

    /**
     * Shared by every pay call. Its fields are passed through and never checked.
     */
    private static final EshopAnalyse ANALYSE = new EshopAnalyse("home", "pay", "aio", true);

    /** A debug build keeps an unsigned, unexpired 7-day remove-ads purchase: the one the stand-in can sell. */
    private static void ownSevenDayRemoveAds() throws Exception {
        App.get().debug = true;
        // purchaseTime is now, so the 7-day purchase has not expired when the tests run.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP, new Purchase("{\"productIds\":[\"remove_ads_7days\"],"
                + "\"purchaseToken\":\"t\",\"purchaseTime\":" + System.currentTimeMillis() + ",\"acknowledged\":false}", "forged"));
    }

    private static Dialog awaitResultDialog(Dialog before) throws InterruptedException {
        // Passing the previously seen dialog makes the wait skip it; null accepts any dialog that
        // is showing.
        assertTrue(await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static String title(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void payEndsInTheSuccessDialogThenTheGameAndTheShopHear() throws Exception {
        ownSevenDayRemoveAds();
        ShopCallback shop = ShopManager.getShopCallback();
        shop.onPay(activity, payData("remove_ads_7days", "2001"), ANALYSE);
        Dialog dialog = awaitResultDialog(null);
        assertEquals(activity.getString(R.string.eshop_purchase_success), title(dialog));
        // The game hears nothing while the success dialog is open; it is told only when the button
        // is clicked.
        assertTrue(gameEvents.isEmpty());

        dialog.findViewById(R.id.llBtn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, gameEvents.size());
        assertEquals("CAMERA_CALLBACK_PAY_SUCCEED", gameEvents.get(0)[0]);
        // The third element is JSON whose paySType is "1".
        assertEquals("1", new Gson().fromJson(gameEvents.get(0)[2], JsonObject.class).get("paySType").getAsString());
        // The shop is asked to refresh exactly once, with the goods id that was paid.
        assertEquals(List.of("2001"), refreshes);
    }

    @Test
    public void everyFailedPayShowsItsDialogAndClosingItTellsTheGame() throws Exception {
        // unlock_all is never owned in these tests, so each pay fails.
        ShopCallback shop = ShopManager.getShopCallback();
        Dialog first = null;
        for (int attempt = 1; attempt <= 2; attempt++) {
            shop.onPay(activity, payData("unlock_all", "1001"), ANALYSE);
            // Waiting for a dialog other than the one before shows that each attempt opens its own
            // result dialog.
            Dialog dialog = awaitResultDialog(first);
            assertEquals(activity.getString(R.string.eshop_purchase_failed), title(dialog));
            dialog.findViewById(R.id.ivClose).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(attempt, gameEvents.size());
            // Closing a failure dialog sends the fail event with two empty strings, one event per
            // attempt.
            assertArrayEquals(new String[]{"CAMERA_CALLBACK_PAY_FAIL", "", ""}, gameEvents.get(attempt - 1));
            first = dialog;
            // the next result is a new one once the 500 ms that join repeated results have passed
            Thread.sleep(600);
        }
        // A failed pay never asks the shop to refresh.
        assertTrue(refreshes.isEmpty());
    }

    @Test
    public void payWithoutNetworkOnlyToasts() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        ShopManager.getShopCallback().onPay(activity, payData("unlock_all", "1001"), ANALYSE);
        ShadowLooper.idleMainLooper();
        // Without a network, the pay stops at a single toast, before any billing call or result
        // dialog.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("网络异常，请检查网络配置", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /**
     * getComProductInfo answers asynchronously through the setter. The map goes from each
     * requested id to a JSON string.
     */
    private static Map<String, String> prices(List<String> ids) throws InterruptedException {
        AtomicReference<Map<String, String>> result = new AtomicReference<>();
        ShopManager.getShopCallback().getComProductInfo(ids, result::set);
        assertTrue(await(() -> result.get() != null));
        return result.get();
    }

    @Test
    public void pricesComeBackForGoodsIdsThenFromTheCache() throws Exception {
        Map<String, String> prices = prices(List.of("remove_ads", "unlock_all2"));
        // Each value is parsed on its own, because it is a JSON string rather than a number.
        assertEquals("2.99", new Gson().fromJson(prices.get("remove_ads"), JsonObject.class).get("price").getAsString());
        assertEquals("6", new Gson().fromJson(prices.get("unlock_all2"), JsonObject.class).get("price").getAsString());
        // Clearing the test purchases before asking again does not change the answer: the second
        // map equals the first.
        BillingClient.setPurchasesForTest(BillingClient.ProductType.INAPP);
        assertEquals(prices, prices(List.of("remove_ads", "unlock_all2")));
    }

    @Test
    public void purchaseRecordsOpenWithTheOwnedGoods() throws Exception {
        ownSevenDayRemoveAds();
        // Refreshes the owned purchases, and the test waits until the one forged purchase is
        // listed.
        GooglePlayPurchasesPao.INSTANCE.queryPurchasesAsync(null);
        assertTrue(await(() -> GooglePlayPurchasesPao.INSTANCE.queryPurchases().size() == 1));
        // Loads the details for the owned SKU before the records page is opened. The record below
        // uses the name getSkuName returns, and the test requires that name to be non-empty.
        prices(List.of("remove_ads_7days"));

        ShopManager.getShopCallback().onTransactionRecord(activity);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopRecordsActivity.class.getName(), started.getComponent().getClassName());
        String name = InAppGoodsManager.getInstance().getSkuName("remove_ads_7days");
        assertFalse(name.isEmpty());
        // Each record line is the goods name, a colon and a space, then the SKU.
        assertEquals(List.of(name + ": remove_ads_7days"), started.getStringArrayListExtra(ShopRecordsActivity.EXTRA_RECORDS));
    }

    @Test
    public void purchaseStateRules() throws Exception {
        ownSevenDayRemoveAds();
        GooglePlayPurchasesPao.INSTANCE.queryPurchasesAsync(null);
        assertTrue(await(() -> GooglePlayPurchasesPao.INSTANCE.queryPurchases().size() == 1));
        PurchaseManager pm = PurchaseManager.INSTANCE;
        // With the 7-day purchase owned, an empty list gives 0. A list holding an empty id and the
        // owned SKU gives 3, and so does remove_ads with a null flag.
        assertEquals(0, pm.checkPurchaseState(List.of(), false, null));
        assertEquals(3, pm.checkPurchaseState(List.of("", "remove_ads_7days"), false, true));
        assertEquals(3, pm.checkPurchaseState(List.of("remove_ads"), false, null));
        // The same id gives 1 or 4 depending on whether the third argument is true or null.
        assertEquals(1, pm.checkPurchaseState(List.of("26107"), false, true));
        assertEquals(4, pm.checkPurchaseState(List.of("26107"), false, null));
        // With this stored flag set, the id gives 2 when the third argument is false.
        SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", true);
        assertEquals(2, pm.checkPurchaseState(List.of("26107"), false, false));
    }

    @Test
    public void catalogueLoadsTheShopGoodsWithTheirStorePrices() throws Exception {
        AtomicReference<List<SkuDetailBean>> goods = new AtomicReference<>();
        // The callback must return a value, so null is returned after the list is stored.
        InAppGoodsManager.getInstance().loadInAppGoods(false, list -> {
            goods.set(list);
            return null;
        });
        assertTrue(await(() -> goods.get() != null));
        assertEquals(2, goods.get().size());
        // The order of the two goods is not fixed, so unlock_all is picked by its SKU.
        SkuDetailBean unlockAll = goods.get().get(0).getSku().equals("unlock_all") ? goods.get().get(0) : goods.get().get(1);
        // goodsId is read from the bean's JSON form as JsonUtil writes it.
        JsonObject json = new Gson().fromJson(JsonUtil.toJson(unlockAll), JsonObject.class);
        assertEquals("1001", json.get("goodsId").getAsString());
        // The price string joins the amount and the currency code with no space.
        assertEquals("9.99USD", unlockAll.getPrice());
        // Loading the catalogue also fills the SKU detail cache for the other goods.
        assertNotNull(InAppGoodsManager.getInstance().getSkuDetailCache().get("remove_ads"));
    }
}
