/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which is not
 * served here. It always connects, answers product queries from a small catalogue of its own and
 * answers unpaid: no purchase is made or owned unless a test's own call to setPurchasesForTest sets
 * one. Listeners are answered at once, on the calling thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }

    private static final List<ProductDetails> CATALOGUE = Arrays.asList(
            ProductDetails.oneTime("remove_ads", "Remove ads", 2_990_000L),
            ProductDetails.oneTime("remove_ads_7days", "Remove ads for 7 days", 990_000L),
            ProductDetails.oneTime("unlock_all", "Unlock all", 9_990_000L),
            ProductDetails.oneTime("unlock_all2", "Unlock all", 6_000_000L),
            ProductDetails.oneTime("unlock_all3", "Unlock all", 12_990_000L),
            ProductDetails.subscription("subscribe_vip_month", "VIP", "basic", 4_990_000L, "P1M"));

    /** Purchases by product type; only tests set them. */
    private static final Map<String, List<Purchase>> PURCHASES = new HashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Sets the purchases of a product type: they are owned, and paying for one of them succeeds. */
    public static synchronized void setPurchasesForTest(String productType, Purchase... purchases) {
        PURCHASES.put(productType, new ArrayList<>(Arrays.asList(purchases)));
    }

    private static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> list = PURCHASES.get(productType);
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            for (ProductDetails details : CATALOGUE) {
                if (details.getProductId().equals(product.productId) && details.getProductType().equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found);
    }

    /**
     * Here the returned result and the listener both carry the outcome, and offer tokens and
     * subscription updates are ignored; Play Billing returns only whether its purchase screen
     * opened and sends the outcome to the listener later.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        List<Purchase> bought = new ArrayList<>();
        for (BillingFlowParams.ProductDetailsParams item : params.productDetailsParamsList) {
            ProductDetails details = item.productDetails;
            for (Purchase purchase : purchases(details.getProductType())) {
                if (purchase.getProducts().contains(details.getProductId())) bought.add(purchase);
            }
        }
        BillingResult result = bought.isEmpty()
                ? new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "stand-in: nothing can be bought")
                : new BillingResult(BillingResponseCode.OK, "");
        listener.onPurchasesUpdated(result, bought.isEmpty() ? null : bought);
        return result;
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), purchases(params.productType));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (List<Purchase> list : PURCHASES.values()) {
                list.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
            }
        }
        responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.purchaseToken);
    }

    /**
     * The purchase's acknowledged flag is left unchanged, so a later query still reports it
     * unacknowledged; Play Billing would report it acknowledged.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * A null listener is accepted here; Play Billing's build throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
