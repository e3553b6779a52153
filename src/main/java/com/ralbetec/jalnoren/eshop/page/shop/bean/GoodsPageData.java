/*
 * Carries the shop page's product list behind one getter; the class never assigns the field, so
 * the getter returns null until it is filled elsewhere.
 */
package com.ralbetec.jalnoren.eshop.page.shop.bean;

import com.ralbetec.jalnoren.eshop.bean.ProductDetailBean;

import java.util.List;

/** The shop page's data: the goods it sells. */
public class GoodsPageData {
    private List<ProductDetailBean> inAppGoodsInfoList;

    public List<ProductDetailBean> getInAppGoodsInfoList() {
        return inAppGoodsInfoList;
    }
}
