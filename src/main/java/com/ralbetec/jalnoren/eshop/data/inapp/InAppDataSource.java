/*
 * The result comes through the callback; from Java, the callback's Void return has to be null.
 */
package com.ralbetec.jalnoren.eshop.data.inapp;

import com.ralbetec.jalnoren.eshop.bean.InAppProductBean;

import kotlin.jvm.functions.Function1;

/** The shop's goods catalogue. */
public interface InAppDataSource {
    void getInAppGoods(Function1<InAppProductBean, Void> callback, boolean forceRefresh);
}
