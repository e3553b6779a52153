/*
 * Describes an owned purchase: sku and module list are fixed at construction, and the purchase
 * token is set afterwards through its setter. The list is stored by reference, so later changes to
 * the caller's list show through getModuleIDList.
 */
package com.jalnoren.bean;

import java.util.List;

/** A purchase the user owns: its sku, the modules it unlocks and the store's purchase token. */
public class OwnPurchaseBean {
    private final String sku;
    private final List<String> moduleIDList;
    private String purchaseToken;
    /** "none" marks a bought item. */
    private String purchaseType = "none";

    public OwnPurchaseBean(String sku, List<String> moduleIDList) {
        this.sku = sku;
        this.moduleIDList = moduleIDList;
    }

    public String getSku() {
        return sku;
    }

    public List<String> getModuleIDList() {
        return moduleIDList;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseType() {
        return purchaseType;
    }
}
