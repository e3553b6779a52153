/*
 * Each create() returns whatever ShopManager holds at call time, which is null before the app
 * registers one. It never makes a new object, so a later registration is seen on the next call.
 */
package com.ralbetec.jalnoren.eshop.data.factory;

import com.ralbetec.jalnoren.eshop.ShopManager;
import com.ralbetec.jalnoren.eshop.data.account.AccountDataSource;

/** Gives the account data source the app registered with ShopManager. */
public final class AccountDataFactory {
    private static final AccountDataFactory INSTANCE = new AccountDataFactory();

    private AccountDataFactory() {
    }

    public static AccountDataFactory get() {
        return INSTANCE;
    }

    public AccountDataSource create() {
        return ShopManager.getAccountDataSource();
    }
}
