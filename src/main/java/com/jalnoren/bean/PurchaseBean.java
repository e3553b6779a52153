/*
 * Immutable pair of a product id and its int type, both fixed in the constructor; the type value
 * is stored as given, without checking.
 */
package com.jalnoren.bean;

/** A product to look up in the store: its id and type (1 bought once, 2 subscription). */
public class PurchaseBean {
    private final String productId;
    private final int productType;

    public PurchaseBean(String productId, int productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public int getProductType() {
        return productType;
    }
}
