/*
 * Stand-in for Play Billing's Purchase: built from its JSON and signature. The JSON holds
 * "productIds" (array), "purchaseToken", "purchaseTime" (ms), "purchaseState" (a PurchaseState
 * value), "acknowledged" and "orderId".
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }

    private final String originalJson;
    private final String signature;
    private final List<String> products = new ArrayList<>();
    private final String purchaseToken;
    private final long purchaseTime;
    private final int purchaseState;
    private final boolean acknowledged;
    private final String orderId;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        JSONArray ids = json.optJSONArray("productIds");
        // Only the productIds array is read; Play Billing also falls back to a single productId
        // key.
        for (int i = 0; ids != null && i < ids.length(); i++) products.add(ids.getString(i));
        purchaseToken = json.optString("purchaseToken");
        purchaseTime = json.optLong("purchaseTime");
        // The raw JSON value is kept as it is; Play Billing maps a stored 4 to PENDING and any
        // other value to PURCHASED.
        purchaseState = json.optInt("purchaseState", PurchaseState.PURCHASED);
        acknowledged = json.optBoolean("acknowledged");
        orderId = json.has("orderId") ? json.optString("orderId") : null;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
