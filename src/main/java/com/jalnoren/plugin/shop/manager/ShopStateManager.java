/*
 * Lazily creates one shared instance using double-checked locking on a volatile field; init has an
 * empty body.
 */
package com.jalnoren.plugin.shop.manager;

public class ShopStateManager {
    private static volatile ShopStateManager instance;

    public static ShopStateManager getInstance() {
        if (instance == null) {
            synchronized (ShopStateManager.class) {
                if (instance == null) {
                    instance = new ShopStateManager();
                }
            }
        }
        return instance;
    }

    public void init() {
    }
}
