/*
 * Works on the calling thread and invokes the callback once, before returning. It parses the app's
 * stored page text with Gson and passes on only its goods list. With no registered callback, text
 * that Gson maps to no object, or malformed JSON (caught as JsonParseException), the callback gets
 * null.
 */
package com.ralbetec.jalnoren.eshop.data.inapp;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralbetec.jalnoren.eshop.ShopCallback;
import com.ralbetec.jalnoren.eshop.ShopManager;
import com.ralbetec.jalnoren.eshop.bean.InAppProductBean;
import com.ralbetec.jalnoren.eshop.page.shop.bean.GoodsPageData;

import kotlin.jvm.functions.Function1;

/**
 * The goods catalogue read from the shop page's data, which the app's callback keeps (cached or
 * bundled); it is read anew on every call, so forceRefresh asks nothing more. Without data the
 * callback gets null.
 */
public class PageInAppDataSource implements InAppDataSource {
    @Override
    public void getInAppGoods(Function1<InAppProductBean, Void> callback, boolean forceRefresh) {
        ShopCallback shop = ShopManager.getShopCallback();
        GoodsPageData page = null;
        try {
            // Parsed anew on each call, so the latest text the app stored is what gets read.
            page = shop == null ? null : new Gson().fromJson(shop.getShopPageJsonFromLocal(), GoodsPageData.class);
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        // A page without a goods list still yields a bean, one holding a null list.
        callback.invoke(page == null ? null : new InAppProductBean(page.getInAppGoodsInfoList()));
    }
}
