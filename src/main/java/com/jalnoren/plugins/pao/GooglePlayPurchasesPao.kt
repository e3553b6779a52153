/*
 * Each call fetches the module afresh through getPlugin, so nothing is cached here. The
 * entitlement checks fall back to false when the module is absent, which
 * RemoveAdsPao.needShowAdView reads as "ads still shown". RemoveAdsPao and SubscribePao make their
 * purchases through pay.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.ralbetec.jalnoren.base.ModuleManager
import rx.Observer

/**
 * The app's way to the Google Play purchases module: each call goes to the registered module, and
 * does nothing or answers "not owned" when the module is absent.
 */
object GooglePlayPurchasesPao {

    fun getPlugin(): IGooglePlayPurchases? = ModuleManager.getImpl(AppModuleName.GooglePlayPurchases)

    /**
     * observer may be null; RemoveAdsPao and SubscribePao both pass null, so they do not hear the
     * result.
     */
    fun pay(data: PayMethodData, observer: Observer<String>?) {
        getPlugin()?.pay(data, observer)
    }

    /** Product ids containing "subscribe_vip" are subscriptions, the others are bought once. */
    fun getSkuDetails(skus: List<String>, observer: Observer<List<SkuDetailBean>>?) {
        // Each id is tagged before it is handed on. For example, ["subscribe_vip_month", "other"]
        // is sent as types 2 and 1.
        getPlugin()?.getSkuDetails(skus.map { PurchaseBean(it, if (it.contains("subscribe_vip")) 2 else 1) }, observer)
    }

    /**
     * Gives null, not an empty list, when the module is absent.
     */
    fun queryPurchases(): List<OwnPurchaseBean>? = getPlugin()?.queryPurchases()

    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>>?) {
        getPlugin()?.queryPurchasesAsync(observer)
    }

    fun isNoAd(): Boolean = getPlugin()?.isNoAd() ?: false

    /** Whether ads are removed: the remove-ads entitlement. */
    fun isAllow(): Boolean = isNoAd()

    fun isUnlockAll(): Boolean = getPlugin()?.isUnlockAll() ?: false

    fun isSubscribeVip(): Boolean = getPlugin()?.isSubscribeVip ?: false
}
