/*
 * All state is static: the three setters store what the app registers, and the getters return it,
 * or null until it is set. Other library classes read these on every use:
 * AccountDataFactory.create, PageInAppDataSource and SharjahEventManager. A missing registration
 * therefore shows up as no account source, no catalogue, or dropped events.
 */
package com.ralbetec.jalnoren.eshop;

import android.app.Activity;
import android.content.Intent;

import com.ralbetec.jalnoren.eshop.analyse.sharjah.ISharjahEvent;
import com.ralbetec.jalnoren.eshop.data.account.AccountDataSource;
import com.ralbetec.jalnoren.eshop.page.records.ShopRecordsActivity;
import com.ralbetec.jalnoren.utils.RxBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The e-shop library's entry: the app registers its callback, its account data and its analytics sink
 * here, and the library's pages reach them through it.
 */
public final class ShopManager {
    /** RxBus tag under which the shop's pages hear that goods (a goods id, or all) changed. */
    public static final String TAG_REFRESH = "ShopManager.refresh";

    /**
     * A later set replaces the earlier object; each of the three is held once per process.
     */
    private static ShopCallback shopCallback;
    private static AccountDataSource accountDataSource;
    private static ISharjahEvent sharjahEvent;

    private ShopManager() {
    }

    public static void setShopCallback(ShopCallback callback) {
        shopCallback = callback;
    }

    public static ShopCallback getShopCallback() {
        return shopCallback;
    }

    public static void setAccountDataSource(AccountDataSource dataSource) {
        accountDataSource = dataSource;
    }

    public static AccountDataSource getAccountDataSource() {
        return accountDataSource;
    }

    public static void setSharjahEvent(ISharjahEvent event) {
        sharjahEvent = event;
    }

    public static ISharjahEvent getSharjahEvent() {
        return sharjahEvent;
    }

    /** Tells the shop's pages to reload the goods of goodsId. */
    public static void refresh(String goodsId) {
        // A null id is posted as an empty string, so listeners on this tag never receive null.
        RxBus.get().post(TAG_REFRESH, goodsId == null ? "" : goodsId);
    }

    /** Opens the purchase records: each bought goods' name with the modules it unlocked. */
    public static void openShopRecordsActivity(Activity activity, Map<String, List<String>> records) {
        // For example, {"Pack": ["m1", "m2"]} becomes the line "Pack: m1, m2", and an empty module
        // list gives "Pack: ". Lines follow the map's iteration order.
        ArrayList<String> lines = new ArrayList<>();
        for (Map.Entry<String, List<String>> record : records.entrySet()) {
            lines.add(record.getKey() + ": " + String.join(", ", record.getValue()));
        }
        // Starts from the given activity, so no new-task flag is needed; the lines travel as a
        // String ArrayList extra that ShopRecordsActivity reads.
        activity.startActivity(new Intent(activity, ShopRecordsActivity.class)
                .putStringArrayListExtra(ShopRecordsActivity.EXTRA_RECORDS, lines));
    }
}
