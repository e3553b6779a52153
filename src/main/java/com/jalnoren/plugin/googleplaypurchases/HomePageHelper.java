/*
 * Runs one start-up step of the purchases module when the home page is created: a query of owned
 * purchases with no callback.
 */
package com.jalnoren.plugin.googleplaypurchases;

import com.jalnoren.plugin.googleplaypurchases.manager.BillingManager;

/** What the Google Play purchases module does when the home page is created. */
final class HomePageHelper {
    private HomePageHelper() {
    }

    /** Restores the owned purchases, so the entitlement flags follow the store at each start. */
    static void onHomePageCreate() {
        BillingManager.INSTANCE.queryOwnedPurchases(null);
    }
}
