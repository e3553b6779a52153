/*
 * Gson fills inAppProductID when the shop page JSON is parsed; it has no setter.
 */
package com.ralbetec.jalnoren.eshop.bean;

/** One more price of a goods, under its own store product id. */
public class EshopGoodsPriceInfo {
    private String inAppProductID;

    public String getInAppProductID() {
        return inAppProductID;
    }
}
