/*
 * Starts the monthly VIP subscription purchase and records its analytics. It has no module of its
 * own and reuses the Google Play purchases module, so plugin is non-null exactly when that module
 * is present.
 */
package com.jalnoren.plugins.pao

import android.app.Activity
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.subscribe.base.bean.SubscribeSourceRouteBean

/**
 * The VIP subscription, sold through the Google Play purchases module; plugin is null without it.
 */
object SubscribePao {
    /**
     * Contains "subscribe_vip", so GooglePlayPurchasesPao.getSkuDetails tags this id as a
     * subscription.
     */
    const val SUBSCRIBE_SKU = "subscribe_vip_month"

    val plugin: IGooglePlayPurchases?
        get() = GooglePlayPurchasesPao.getPlugin()

    fun sendEntryExposureEvent(route: SubscribeSourceRouteBean) {
        AnalysisManager.recordEvent("subscribe_entry_exposure", route.toString())
    }

    /** Opens the store's subscription flow, unless the user is already subscribed. */
    @Suppress("UNUSED_PARAMETER")
    fun toSubscribe(activity: Activity?, route: SubscribeSourceRouteBean, fromGame: Boolean) {
        // A null activity or an active subscription ends the call before any event is recorded.
        if (activity == null || GooglePlayPurchasesPao.isSubscribeVip()) return
        AnalysisManager.recordEvent("subscribe_pay", SUBSCRIBE_SKU, route.toString())
        // The observer is null, so the outcome is not reported back here.
        GooglePlayPurchasesPao.pay(
            PayMethodData.createPurchasingData(SUBSCRIBE_SKU, route.toString(), SUBSCRIBE_SKU, "", SUBSCRIBE_SKU, 2, emptyList()), null
        )
    }
}
