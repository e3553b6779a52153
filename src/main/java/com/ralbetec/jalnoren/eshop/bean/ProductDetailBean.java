/*
 * Gson fills these fields when PageInAppDataSource parses the shop page JSON, and the JSON keys
 * must match the field names exactly, case included. With no setters or constructor, an absent key
 * leaves null, false or 0; goodsType then reads 0, not the modules kind, and getModuleIDList may
 * return null. inAppProductID is the goods' main store id, and priceList holds further ids as
 * EshopGoodsPriceInfo entries.
 */
package com.ralbetec.jalnoren.eshop.bean;

import com.ralbetec.jalnoren.eshop.page.shop.bean.GoodsFreeConfigBean;

import java.util.List;

/** A goods of the shop: its store product ids, the modules it unlocks and how the shop shows it. */
public class ProductDetailBean {
    private String goodsID;
    /** 1: the goods unlocks modules. */
    private int goodsType;
    private String inAppProductID;
    /**
     * Null when the JSON has no price list.
     */
    private List<EshopGoodsPriceInfo> priceList;
    private List<String> moduleIDList;
    private String cornerMark;
    private boolean recommend;
    private boolean isDefault;
    private int userType;
    /**
     * Null when the goods has no free window in the JSON.
     */
    private GoodsFreeConfigBean goodsFreeConfig;

    public String getGoodsID() {
        return goodsID;
    }

    public int getGoodsType() {
        return goodsType;
    }

    public String getInAppProductID() {
        return inAppProductID;
    }

    public List<EshopGoodsPriceInfo> getPriceList() {
        return priceList;
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }

    public String getCornerMark() {
        return cornerMark;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public int getUserType() {
        return userType;
    }

    public GoodsFreeConfigBean getGoodsFreeConfig() {
        return goodsFreeConfig;
    }
}
