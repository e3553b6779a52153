/*
 * PageInAppDataSource wraps the parsed page's goods list in it, and the list is held as given,
 * including null or empty.
 */
package com.ralbetec.jalnoren.eshop.bean;

import java.util.List;

/** The shop's goods catalogue. */
public class InAppProductBean {
    private final List<ProductDetailBean> inAppGoodsInfoList;

    public InAppProductBean(List<ProductDetailBean> inAppGoodsInfoList) {
        this.inAppGoodsInfoList = inAppGoodsInfoList;
    }

    public List<ProductDetailBean> getInAppGoodsInfoList() {
        return inAppGoodsInfoList;
    }
}
