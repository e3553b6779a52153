/*
 * Holds one store product for display and purchase. The identity fields set in the constructor are
 * final, while price data and display extras are mutable so a later store query or shop config can
 * fill them in place. Fields with no constructor argument stay null, 0 or false until their setter
 * runs.
 */
package com.jalnoren.bean;

import java.util.List;

/** A store product with its price, as the pay plugins hand it to the shop and the purchase screens. */
public class SkuDetailBean {
    private final String id;
    private final String sku;
    private final String name;
    private final String desc;
    /**
     * Display string, not final so that setPrice can overwrite it after the object is built.
     */
    private String price;
    private final String originalPrice;
    private final List<String> moduleIDList;
    /** "forever", "timeLimit", "once" or other. */
    private final String purchaseType;
    /**
     * Price in millionths of the currency unit, as Play Billing reports it: 4990000 stands for
     * 4.99. Not final, so setPriceAmountMicros can replace it.
     */
    private long priceAmountMicros;
    private String priceTag;
    /**
     * Offer tags for this product; null until setOfferTags runs.
     */
    private List<String> offerTags;
    /**
     * Phases of a subscription offer; null until setPricingPhases runs.
     */
    private List<PricingPhasesBean> pricingPhases;
    private String cornerDesc;
    private int goodsType;
    private boolean recommend;
    /**
     * Its setter is setDefault, not setIsDefault.
     */
    private boolean isDefault;
    private String userType;
    private String goodsId;
    private boolean limitFree;
    /**
     * Stored by reference; null until setGoodsFreeConfig runs.
     */
    private GoodsFreeConfigBean goodsFreeConfig;

    /**
     * Takes the nine core values and keeps moduleIDList by reference. offerTags, pricingPhases and
     * the shop fields are left unset for their setters.
     */
    public SkuDetailBean(String id, String sku, String name, String desc, String price, String originalPrice,
                         List<String> moduleIDList, String purchaseType, long priceAmountMicros) {
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.desc = desc;
        this.price = price;
        this.originalPrice = originalPrice;
        this.moduleIDList = moduleIDList;
        this.purchaseType = purchaseType;
        this.priceAmountMicros = priceAmountMicros;
    }

    public String getId() {
        return id;
    }

    public String getSku() {
        return sku;
    }

    public String getName() {
        return name;
    }

    public String getPurchaseType() {
        return purchaseType;
    }

    public String getDesc() {
        return desc;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPriceTag() {
        return priceTag;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public List<String> getOfferTags() {
        return offerTags;
    }

    public void setOfferTags(List<String> offerTags) {
        this.offerTags = offerTags;
    }

    public List<PricingPhasesBean> getPricingPhases() {
        return pricingPhases;
    }

    public void setPricingPhases(List<PricingPhasesBean> pricingPhases) {
        this.pricingPhases = pricingPhases;
    }

    public void setCornerDesc(String cornerDesc) {
        this.cornerDesc = cornerDesc;
    }

    public void setGoodsType(int goodsType) {
        this.goodsType = goodsType;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /** Whether the goods is free now, in its free window. */
    public void setLimitFree(boolean limitFree) {
        this.limitFree = limitFree;
    }

    public void setGoodsFreeConfig(GoodsFreeConfigBean goodsFreeConfig) {
        this.goodsFreeConfig = goodsFreeConfig;
    }
}
