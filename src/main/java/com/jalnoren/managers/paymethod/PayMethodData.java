/*
 * Describes one payment request. The private constructor fixes the goods fields and is reached
 * only through the two createPurchasingData factories; directPurchase can be changed afterwards
 * through its setter. Getters hand out the stored references, including moduleIDList as passed in.
 */
package com.jalnoren.managers.paymethod;

import java.util.List;

/**
 * What one payment buys: the goods, its store sku and price type (1 bought once, 2 subscription),
 * and the modules it unlocks.
 */
public class PayMethodData {
    private final String name;
    private final String desc;
    private final String goodsId;
    private final String price;
    private final String sku;
    private final int priceType;
    private final List<String> moduleIDList;
    /**
     * These start null in every object the factories build.
     */
    private List<String> offerTags;
    private String oldSku;
    private String oldPurchaseToken;
    /**
     * False unless setDirectPurchase sets it.
     */
    private boolean directPurchase;

    private PayMethodData(String name, String desc, String goodsId, String price, String sku, int priceType,
                          List<String> moduleIDList) {
        this.name = name;
        this.desc = desc;
        this.goodsId = goodsId;
        this.price = price;
        this.sku = sku;
        this.priceType = priceType;
        this.moduleIDList = moduleIDList;
    }

    /**
     * Passes every argument through unchanged, with no checks.
     */
    public static PayMethodData createPurchasingData(String name, String desc, String goodsId, String price,
                                                     String sku, int priceType, List<String> moduleIDList) {
        return new PayMethodData(name, desc, goodsId, price, sku, priceType, moduleIDList);
    }

    /** The pay data of a goods known only by its id, which is also its store sku. */
    public static PayMethodData createPurchasingData(String goodsId) {
        // For example, goodsId "gold_pack" gives sku "gold_pack", empty name, desc and price,
        // price type 1 and a null module list.
        return createPurchasingData("", "", goodsId, "", goodsId, 1, null);
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }

    public String getSku() {
        return sku;
    }

    public int getPriceType() {
        return priceType;
    }

    public List<String> getOfferTags() {
        return offerTags;
    }

    public String getOldSku() {
        return oldSku;
    }

    public String getOldPurchaseToken() {
        return oldPurchaseToken;
    }

    /** Whether the user chose to buy at once, past the purchase chooser. */
    public boolean isDirectPurchase() {
        return directPurchase;
    }

    public void setDirectPurchase(boolean directPurchase) {
        this.directPurchase = directPurchase;
    }
}
