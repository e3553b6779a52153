/*
 * Has only setters: the app fills one per goods. According to ShopCallback.getComProductInfo, it
 * reaches the shop as JSON text keyed by goods id, so its values travel as that text rather than
 * as this object.
 */
package com.ralbetec.jalnoren.eshop.bean;

/** A goods' store price and texts, as the shop shows them. */
public class EshopComInfoBean {
    private String originPrice;
    private String price;
    private String priceTag;
    private String name;
    private String des;
    private long priceAmountMicros;

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPriceTag(String priceTag) {
        this.priceTag = priceTag;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public void setPriceAmountMicros(long priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }
}
