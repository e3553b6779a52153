/*
 * Read-only here: with no setters or constructor, the fields can only be filled reflectively. The
 * bean reaches the app through ShopCallback.onPay, possibly null, alongside an EshopAnalyse.
 * moduleIdList stays null when the source omits it.
 */
package com.ralbetec.jalnoren.eshop.bean;

import java.util.List;

/** The goods the shop asks the app to pay for. */
public class EshopPayDataBean {
    private String goodsName;
    private String goodId;
    private String price;
    private String sku;
    private List<String> moduleIdList;
    /** The goods id whose shop item is refreshed once it is paid. */
    private String rxGoodsId;

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }

    public List<String> getModuleIdList() {
        return moduleIdList;
    }

    public String getRxGoodsId() {
        return rxGoodsId;
    }
}
