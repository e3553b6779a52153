/*
 * The app implements this interface and registers it through ShopManager.setAccountDataSource;
 * AccountDataFactory.create returns that instance.
 */
package com.ralbetec.jalnoren.eshop.data.account;

import java.util.List;

/** The user's account as the app knows it: login, bought skus and modules, VIP, payment. */
public interface AccountDataSource {
    boolean isLogin();

    List<String> getPurchasedList();

    List<String> getPurchasedModule();

    boolean isVip();

    boolean hasPay();
}
