/*
 * Answers the shop's account queries from the purchases that the pay manager reports, through one
 * lazily created instance. Each query calls queryPurchases again and treats a null result as no
 * purchases. Login is always reported as true and hasPay as false.
 */
package com.jalnoren.plugin.shop.impl;

import android.text.TextUtils;

import com.jalnoren.bean.OwnPurchaseBean;
import com.jalnoren.managers.JalnorenPayManager;
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao;
import com.ralbetec.jalnoren.eshop.data.account.AccountDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Function:Purchase calling interface
 */
public class ShopAccountDataSource implements AccountDataSource {

    /**
     * Volatile so that the double-checked locking in getInstance sees a fully built instance from
     * other threads.
     */
    private static volatile ShopAccountDataSource instance;

    private ShopAccountDataSource() {

    }

    public static ShopAccountDataSource getInstance() {
        if (instance == null) {
            synchronized (ShopAccountDataSource.class) {
                if (instance == null)
                    instance = new ShopAccountDataSource();
            }
        }
        return instance;
    }

    @Override
    public boolean isLogin() {
        return true;
    }

    @Override
    public List<String> getPurchasedList() {
        List<OwnPurchaseBean> purchases = JalnorenPayManager.INSTANCE.queryPurchases();
        if (purchases == null) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        // One SKU per purchase, in query order, with duplicates kept.
        for (OwnPurchaseBean purchase : purchases) {
            list.add(purchase.getSku());
        }
        return list;
    }

    @Override
    public List<String> getPurchasedModule() {
        List<OwnPurchaseBean> purchases = JalnorenPayManager.INSTANCE.queryPurchases();
        if (purchases == null) {
            return new ArrayList<>();
        }
        List<String> list = new ArrayList<>();
        for (OwnPurchaseBean purchase : purchases) {
            // Skips purchases whose module list is null and appends the module IDs of all others,
            // duplicates included.
            if (purchase.getModuleIDList() != null) {
                list.addAll(purchase.getModuleIDList());
            }
        }
        return list;
    }

    @Override
    public boolean isVip() {
        // Get purchase records
        List<OwnPurchaseBean> purchases = JalnorenPayManager.INSTANCE.queryPurchases();
        // Checked before the subscription, so a null purchase list gives false even when a VIP
        // subscription exists.
        if (purchases == null) {
            return false;
        }

        // Subscribe to vip and  unlock all as vip
        boolean isVipSubscription = GooglePlayPurchasesPao.INSTANCE.isSubscribeVip();
        if (isVipSubscription) {
            return true;
        }

        // Any purchase whose SKU matches one of the three unlock-all values counts as VIP.
        for (OwnPurchaseBean purchase : purchases) {
            if (TextUtils.equals(purchase.getSku(), "unlock_all") ||
                    TextUtils.equals(purchase.getSku(), "unlock_all2") ||
                    TextUtils.equals(purchase.getSku(), "unlock_all3")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasPay() {
        return false;
    }
}
