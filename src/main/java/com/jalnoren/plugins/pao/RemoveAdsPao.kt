/*
 * Decides which of the remove-ads and unlock-all products are offered and whether ads still show,
 * and it starts the matching purchase. The config is read again through
 * RemoveAdEntryConfigBean.create() on every call. Purchases go through GooglePlayPurchasesPao with
 * no result observer.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.RemoveAdEntryConfigBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.ralbetec.jalnoren.base.ModuleManager
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean

/**
 * The remove-ads offer: the remove-ads and unlock-all products that the config names, sold through
 * the Google Play purchases module. Without that module nothing is offered.
 */
object RemoveAdsPao {

    /**
     * An empty or null sku in the config hides that product, just as a missing purchases module
     * hides both.
     */
    private fun offered(sku: String?): Boolean = GooglePlayPurchasesPao.getPlugin() != null && !sku.isNullOrEmpty()

    fun hasRemoveAd(): Boolean = offered(RemoveAdEntryConfigBean.create().removeAdSku)

    fun hasRemoveAll(): Boolean = offered(RemoveAdEntryConfigBean.create().removeAllSku)

    /** Whether the user still sees ads: nothing that removes them is owned. */
    fun needShowAdView(): Boolean = !(GooglePlayPurchasesPao.isNoAd() || GooglePlayPurchasesPao.isUnlockAll()
            || GooglePlayPurchasesPao.isSubscribeVip())

    /** With neither product, the home entry leads to the shop or the subscription, when one is there. */
    fun welcomeNeedShow(): Boolean = ModuleManager.contain(AppModuleName.Shop) || SubscribePao.plugin != null

    /**
     * Records the route only through its toString.
     */
    fun entryExposure(route: SubscribeSourceRouteBean) {
        AnalysisManager.recordEvent("remove_ads_entry_exposure", route.toString())
    }

    /**
     * Buys the remove-ads product, or unlock-all once ads are removed or when only that is offered.
     * showType and the second argument shape the offer's dialog, which this offer does not have.
     */
    @Suppress("UNUSED_PARAMETER")
    fun showWithConfig(showType: Int, fromGame: Boolean, route: SubscribeSourceRouteBean) {
        val config = RemoveAdEntryConfigBean.create()
        // With both products offered, the remove-ads sku is chosen until isNoAd is true, and after
        // that the unlock-all sku. With only unlock-all offered, that sku is chosen. With neither
        // offered, removeAdSku is picked and then rejected by the next check.
        val sku = if (hasRemoveAll() && (GooglePlayPurchasesPao.isNoAd() || !hasRemoveAd())) config.removeAllSku else config.removeAdSku
        // Ends the call when the chosen product is not offered, which also makes the sku!! below
        // non-null.
        if (!offered(sku)) return
        AnalysisManager.recordEvent("remove_ads_pay", sku!!, route.toString())
        // The observer is null, so this method never learns whether the purchase went through.
        GooglePlayPurchasesPao.pay(PayMethodData.createPurchasingData(sku, route.toString(), sku, "", sku, 1, emptyList()), null)
    }
}
