package com.jalnoren.plugins.interfaces;

/** What the shop module offers the other modules, through ShopPao. */
public interface IShop {
    /** Reloads the shop's data, e.g. after the VIP state changed. */
    void refreshData();
}
