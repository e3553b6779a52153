/*
 * The Google Play purchases module's contract, reached by GooglePlayPurchasesPao through
 * ModuleManager. Purchases, queries and sku details answer through RxJava 1 Observers. The cached
 * queryPurchases and the entitlement flags answer directly.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/** What the Google Play purchases module offers the app, through GooglePlayPurchasesPao. */
interface IGooglePlayPurchases {
    /** The owned purchases known from the last query or purchase. */
    fun queryPurchases(): List<OwnPurchaseBean>?

    /** Restores the owned purchases from the store and writes the entitlement flags. */
    fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>>?)

    fun releasePurchasesService()

    /**
     * Each PurchaseBean carries a type; GooglePlayPurchasesPao passes 2 for ids containing
     * "subscribe_vip" and 1 for the rest.
     */
    fun getSkuDetails(skuList: List<PurchaseBean>, observer: Observer<List<SkuDetailBean>>?)

    fun isNoAd(): Boolean

    fun isUnlockAll(): Boolean

    val isSubscribeVip: Boolean

    /** Buys data's sku: onNext "1" bought, "2" already owned; onError Throwable(code, cause). */
    fun pay(data: PayMethodData, observer: Observer<String>?)
}
