/*
 * Wraps a Google Play billing connector to buy products, load product details and restore what the
 * user owns, turning billing results into app beans and stored flags. A purchase goes through
 * startPurchase with PurchaseVerifyObserver, which grants the matching entitlement and reports
 * "1", "2" or an error. Restoring runs an in-app query whose callback clears and refills the
 * shared ownPurchases cache. It then chains a subscription query before writing the unlock, VIP
 * and no-ad flags and handing the cache to the caller. Product details are fetched one product
 * type at a time, subscriptions first, and each completion triggers the next batch into one
 * growing list.
 */
package com.jalnoren.plugin.googleplaypurchases.manager

import android.text.TextUtils
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.jalnoren.app.App
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.PricingPhasesBean
import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.common.BillingManager as BillingConnector
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugins.pao.ShopPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.SpUtil
import com.google.gson.Gson
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.baseservice.BBActivityResultManager
import java.util.Locale
import rx.Observer
import kotlin.math.roundToInt

object BillingManager {
    /** 过期时间（秒） */
    private const val CACHE_EXPIRY_SECONDS = 7 * 24 * 60 * 60L

    /** 购买产品的内存缓存 */
    private val ownPurchases = HashMap<String, OwnPurchaseBean>()

    /**
     * Only closes the connector's connection; nothing cached in this object is touched.
     */
    fun refreshPurchaseData() {
        BillingConnector.endConnection()
    }

    fun getOwnPurchaseList(): List<OwnPurchaseBean> {
        // Returns a snapshot copy, so callers can't change the cache through it and later cache
        // updates don't show up in it.
        return ArrayList(ownPurchases.values)
    }

    /**
     * Takes a timestamp in milliseconds. With CACHE_EXPIRY_SECONDS at 604800, a time 7 days old or
     * more counts as expired, and a time in the future never does.
     */
    fun isExpired(time: Long): Boolean {
        val diff = System.currentTimeMillis() - time
        val seconds = diff / 1000
        return seconds >= CACHE_EXPIRY_SECONDS
    }


    fun purchase(data: PayMethodData, observer: Observer<String>?) {
        val sku = data.sku
        // A null sku fails at once with message "0", before the connector is called.
        if (sku == null) {
            observer?.onError(Throwable("0", Throwable("no sku")))
            return
        }
        // priceType 2 selects a subscription and any other value an in-app product; the returned
        // purchase list is checked by PurchaseVerifyObserver.
        val productType = if (2 == data.priceType) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
        BillingConnector.startPurchase(data, productType, PurchaseVerifyObserver(observer, sku, data))
    }

    fun queryOwnedPurchases(observer: Observer<List<OwnPurchaseBean>>?) {
        // Starts the two-step restore: in-app purchases first, and their callback then queries
        // subscriptions.
        BillingConnector.queryPurchases(BillingClient.ProductType.INAPP, OwnedPurchasesCallback(observer))
    }

    /**
     * 将微单位价格转换为带货币代码的字符串，非整数时保留两位小数
     */
    private fun formatPrice(priceMicros: Long, unit: String): String {
        // Example: 5_000_000 micros gives 5.0, which equals its rounded value, so the result is
        // "5USD"; 1_990_000 gives 1.99, which differs from 2, so the result is "1.99USD". The
        // currency code is appended with no space.
        val value = priceMicros.toDouble() / 1_000_000.0
        val intValue = value.roundToInt().toDouble()
        return if (intValue - value == 0.0) {
            value.roundToInt().toString() + unit
        } else {
            // Locale.CHINESE keeps a dot as the decimal separator whatever the device locale is.
            String.format(Locale.CHINESE, "%.2f", value) + unit
        }
    }

    /**
     * Results are only logged as JSON; nothing is stored or returned to a caller.
     */
    fun queryInAppProducts(productList: List<String>) {
        val productArrayList = ArrayList<QueryProductDetailsParams.Product>()
        for (product in productList) {
            val p = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
            productArrayList.add(p)
        }
        BillingConnector.queryProductDetails(productArrayList, ProductDetailsLogger())
    }

    /**
     * Errors and completion are ignored, so a failed query leaves no log entry.
     */
    private class ProductDetailsLogger : Observer<List<ProductDetails>> {
        override fun onCompleted() {}

        override fun onError(e: Throwable?) {}

        override fun onNext(productDetailsList: List<ProductDetails>) {
            val gson = Gson()
            BBLogUtil.e("BillingManager", gson.toJson(productDetailsList))
        }
    }

    /**
     * Returns null for in-app products or when there are no offers. Otherwise the choice runs in
     * order: the first offer whose tags match offerTagsCriteria, else the first offer tagged
     * basic, else the first offer. Null criteria skip the tag match entirely.
     */
    fun findSubscriptionOffer(
        productDetails: ProductDetails,
        offerTagsCriteria: List<String?>?
    ): ProductDetails.SubscriptionOfferDetails? {
        if (productDetails.productType == BillingClient.ProductType.INAPP) {
            return null
        }
        val subscriptionOfferDetails = productDetails.subscriptionOfferDetails
        if (subscriptionOfferDetails == null || subscriptionOfferDetails.isEmpty()) {
            return null
        }

        // 1. 首先按照 Offer Tags 过滤和查找
        offerTagsCriteria?.let {
            for (offer in subscriptionOfferDetails) {
                if (isSameOfferTags(offer.offerTags, it)) {
                    return offer
                }
            }
        }

        // 2. 如果没有找到匹配的 Offer Tags，返回第一个带有 basic 标签的 offer
        for (offer in subscriptionOfferDetails) {
            if (offer.offerTags.contains("basic")) {
                return offer
            }
        }

        // 3. 如果还没有，则返回第一个
        return subscriptionOfferDetails[0]
    }


    /**
     * Groups the beans by billing product type so that each type is queried in its own request. It
     * then starts the chained queries with an empty result list.
     */
    fun queryProductDetails(productList: List<PurchaseBean>, observer: Observer<List<SkuDetailBean>>?) {
        val productListMap = HashMap<String, ArrayList<PurchaseBean>>()
        for (purchaseBean in productList) {
            val productType = if (2 == purchaseBean.productType) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
            var list = productListMap[productType]
            if (list == null) {
                list = ArrayList()
                productListMap[productType] = list
            }
            list.add(purchaseBean)
        }
        BillingManager.queryProductDetailsByType(productListMap, ArrayList<SkuDetailBean>(), observer)
    }

    /**
     * Carries the shared result list and the remaining groups between steps. onNext appends beans
     * and onCompleted starts the query for the next group, so the caller gets one combined list
     * after the last group.
     */
    private class SkuDetailsCallback(
        private val observer: Observer<List<SkuDetailBean>>?,
        private val list: ArrayList<SkuDetailBean>,
        private val map: HashMap<String, ArrayList<PurchaseBean>>
    ) : Observer<List<ProductDetails>> {
        override fun onNext(productDetailsList: List<ProductDetails>) {
            for (details in productDetailsList) {
                if (details.productType == BillingClient.ProductType.INAPP) {
                    buildInAppSku(details, list)
                } else if (details.productType == BillingClient.ProductType.SUBS) {
                    buildSubscriptionSkus(details, list)
                }
            }
        }

        override fun onCompleted() {
            // Relies on the connector calling onCompleted after onNext; without it the next group
            // is never queried and the observer never hears back.
            BillingManager.queryProductDetailsByType(map, list, observer)
        }

        /**
         * An error stops the chain: groups still in the map are never queried and beans gathered
         * so far are not delivered.
         */
        override fun onError(ex: Throwable?) {
            observer?.onError(ex)
        }
    }

    /**
     * Each call takes and removes one group, SUBS before INAPP, so the map shrinks and the
     * recursion through SkuDetailsCallback ends. An empty map or empty groups deliver totalList
     * and complete.
     */
    private fun queryProductDetailsByType(
        productListMap: HashMap<String, ArrayList<PurchaseBean>>,
        totalList: ArrayList<SkuDetailBean>,
        observer: Observer<List<SkuDetailBean>>?,
    ) {
        if (productListMap.isEmpty()) {
            observer?.onNext(totalList)
            observer?.onCompleted()
            return
        }
        // Removing the group rather than reading it makes the next call move on to the other type.
        var productList = productListMap.remove(BillingClient.ProductType.SUBS)
        if (productList == null || productList.isEmpty()) {
            productList = productListMap.remove(BillingClient.ProductType.INAPP)
        }
        if (productList == null || productList.isEmpty()) {
            observer?.onNext(totalList)
            observer?.onCompleted()
            return
        }
        val productArrayList = ArrayList<QueryProductDetailsParams.Product>()
        for (product in productList) {
            val builder = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(product.productId)
            if (product.productType == 2) {
                builder.setProductType(BillingClient.ProductType.SUBS)
            } else {
                builder.setProductType(BillingClient.ProductType.INAPP)
            }
            val queryProduct = builder.build()
            productArrayList.add(queryProduct)
        }
        BillingConnector.queryProductDetails(
            productArrayList,
            SkuDetailsCallback(observer, totalList, productListMap)
        )
    }

    /**
     * Tag order is ignored. Two nulls count as a match, a single null as a mismatch, and lists of
     * different length never match.
     */
    private fun isSameOfferTags(offerTags1: List<String?>?, offerTags2: List<String?>?): Boolean {
        when {
            offerTags1 == null && offerTags2 == null -> return true
            offerTags1 == null || offerTags2 == null -> return false
            offerTags1.size != offerTags2.size -> return false
            else -> {
                for (tag in offerTags1) {
                    if (!offerTags2.contains(tag)) {
                        return false
                    }
                }
                return true
            }
        }
    }

    /**
     * 添加当前有效的订单信息（根据订单中的商品）到缓存
     */
    private fun addOwnPurchaseList(products: List<String>, purchaseToken: String) {
        if (products.isEmpty()) {
            return
        }
        // Each product of a multi-product purchase gets its own cache entry, all sharing the same
        // token.
        for (product in products) {
            BillingManager.putOwnPurchase(product, purchaseToken)
        }
    }


    /**
     * 将当前有效数据添加到缓存中（基于 SKU）
     */
    private fun putOwnPurchase(sku: String, purchaseToken: String?) {
        // An existing entry keeps its bean and only takes a new token when one is given, so a null
        // token never clears a stored one. A new entry lists just this sku.
        if (ownPurchases.containsKey(sku)) {
            if (purchaseToken != null) {
                val bean = ownPurchases[sku]
                bean?.purchaseToken = purchaseToken
            }
        } else {
            val products = listOf(sku)
            val bean = OwnPurchaseBean(sku, ArrayList(products))
            bean.purchaseToken = purchaseToken
            ownPurchases[sku] = bean
        }
    }

    /**
     * 构建 In-App SKU（一次性购买）
     */
    private fun buildInAppSku(productDetails: ProductDetails, list: ArrayList<SkuDetailBean>) {
        // Products without one-time offer details are skipped, so the result can hold fewer beans
        // than were asked for.
        val offDetails = productDetails.oneTimePurchaseOfferDetails ?: return
        val productId = productDetails.productId
        val skuDetail =
            SkuDetailBean(
                productId,
                productDetails.productId,
                productDetails.name,
                productDetails.description,
                "",
                "",
                arrayListOf(productDetails.productId),
                "",
                0L
            )
        skuDetail.price =
            formatPrice(
                offDetails.priceAmountMicros,
                offDetails.priceCurrencyCode
            )
        // priceTag holds the bare currency code, while price holds the formatted amount with the
        // code appended.
        skuDetail.priceTag = offDetails.priceCurrencyCode
        skuDetail.priceAmountMicros = offDetails.priceAmountMicros
        list.add(skuDetail)
    }

    /**
     * 构建 Subscription SKU（订阅购买）
     */
    private fun buildSubscriptionSkus(
        productDetails: ProductDetails,
        list: ArrayList<SkuDetailBean>
    ) {
        val offDetailsList = productDetails.subscriptionOfferDetails ?: return
        if (offDetailsList.isEmpty()) {
            return
        }
        // Builds one bean per offer. A subscription with a base plan and a trial offer therefore
        // yields two beans with the same product id, told apart only by offerTags.
        for (offerDetails in offDetailsList) {
            val priceList = offerDetails.pricingPhases.pricingPhaseList
            // Offers without pricing phases are left out of the result.
            if (priceList.isEmpty()) {
                continue
            }
            val productId = productDetails.productId
            val skuDetail =
                SkuDetailBean(
                    productId,
                    productDetails.productId,
                    productDetails.name,
                    productDetails.description,
                    "",
                    "",
                    arrayListOf(productDetails.productId),
                    "",
                    0L
                )
            skuDetail.offerTags = offerDetails.offerTags
            val prices = ArrayList<PricingPhasesBean>()
            // Phases are copied in the order the library lists them, each with its own formatted
            // price.
            for (price in priceList) {
                val priceStr = formatPrice(
                    price.priceAmountMicros,
                    price.priceCurrencyCode
                )
                val priceBean = PricingPhasesBean(
                    priceStr,
                    price.priceCurrencyCode,
                    price.priceAmountMicros,
                    price.billingCycleCount,
                    price.billingPeriod
                )
                prices.add(priceBean)
            }
            skuDetail.pricingPhases = prices

            list.add(skuDetail)
        }
    }


    private class OwnedPurchasesCallback(private val observer: Observer<List<OwnPurchaseBean>>?) :
        Observer<List<Purchase>> {
        override fun onNext(purchasesList: List<Purchase>) {
            var sp: Purchase? = null
            var sunc: Purchase? = null
            // The cache is cleared before refilling, so products no longer owned drop out.
            // Non-PURCHASED states such as pending are skipped below.
            BillingManager.ownPurchases.clear()
            for (purchase in purchasesList) {
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    continue
                }
                // If several purchases match, the last one in the list wins. Later code only
                // checks whether sp and sunc are null.
                if (purchase.products.contains("remove_ads")) {
                    sp = purchase
                }
                if (purchase.products.contains("remove_ads_7days")) {
                    sp = purchase
                }
                if (purchase.products.contains("unlock_all")) {
                    sunc = purchase
                }
                if (purchase.products.contains("unlock_all2")) {
                    sunc = purchase
                }
                if (purchase.products.contains("unlock_all3")) {
                    sunc = purchase
                }
                BillingManager.addOwnPurchaseList(purchase.products, purchase.purchaseToken)
            }
            // The subscription query runs only after the in-app results are in. It receives the
            // purchases found so far so that both results combine into the final flags.
            BillingConnector.queryPurchases(
                BillingClient.ProductType.SUBS,
                RestorePurchasesObserver(sunc, sp, observer)
            )
        }

        override fun onCompleted() {
        }

        /**
         * An in-app query error ends the restore early, leaving the cache and the stored flags as
         * they were.
         */
        override fun onError(ex: Throwable) {
            if (observer != null) {
                observer.onError(ex)
            }
        }

        internal class RestorePurchasesObserver(
            private val unlockAllPurchase: Purchase?,
            private val removeAdsPurchase: Purchase?,
            private val observer: Observer<List<OwnPurchaseBean>>?
        ) : Observer<List<Purchase>> {

            /**
             * A failed subscription query still applies the in-app result and reports the cache
             * through onNext, treating subscriptions as not owned. The VIP flag is left unchanged.
             */
            override fun onError(ex: Throwable) {
                SpUtil.putBoolean("plugin_google_purchases_unlock_all", unlockAllPurchase != null)
                BillingManager.applyNoAdState(removeAdsPurchase != null || unlockAllPurchase != null)

                observer?.onNext(ArrayList<OwnPurchaseBean>(BillingManager.ownPurchases.values))
            }

            override fun onNext(purchases: List<Purchase>) {
                var spvip: Purchase? = null
                for (purchase in purchases) {
                    if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                        continue
                    }
                    for (product in purchase.products) {
                        // Matches any product id that contains subscribe_vip as a substring. A
                        // purchase with two such products is added twice, which putOwnPurchase
                        // absorbs because it is keyed by product.
                        if (product.contains("subscribe_vip")) {
                            BillingManager.addOwnPurchaseList(
                                purchase.products,
                                purchase.purchaseToken
                            )
                            spvip = purchase
                        }
                    }
                }

                // An active VIP subscription also counts as unlock-all and, below, as ad removal.
                SpUtil.putBoolean("plugin_google_purchases_unlock_all", unlockAllPurchase != null || spvip != null)
                SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", spvip != null);
                if (spvip != null) {
                    //同步vip状态
                    BillingManager.syncShopData()
                }

                BillingManager.applyNoAdState(removeAdsPurchase != null || unlockAllPurchase != null || spvip != null)

                observer?.onNext(ArrayList(BillingManager.ownPurchases.values))
            }

            override fun onCompleted() {
            }
        }

    }

    private class PurchaseVerifyObserver(
        private val observer: Observer<String>?,
        private val sku: String,
        private val data: PayMethodData
    ) : Observer<List<Purchase>> {
        override fun onNext(purchasesList: List<Purchase>?) {
            var receipt: Purchase? = null
            // A null list records the sku with no token and reports "2" instead of failing.
            if (purchasesList == null) {
                BillingManager.putOwnPurchase(sku, null)
                observer?.onNext("2")
                return
            }
            for (purchase in purchasesList) {
                // Either the requested sku or data.oldSku qualifies the purchase.
                if (!purchase.products.contains(sku) && !purchase.products.contains(data.oldSku)) {
                    continue
                }
                if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
                    continue
                }
                // The first matching PURCHASED purchase becomes the receipt, and the loop returns
                // right after handling it.
                receipt = purchase
                // The branch is chosen by the requested sku, not by the products on the purchase.
                if (sku.contains("subscribe_vip")) {
                    BillingManager.applyNoAdState(true)
                    //同步vip状态
                    BillingManager.syncShopData()
                    SpUtil.putBoolean("plugin_google_purchases_unlock_all", true)
                    SpUtil.putBoolean("plugin_google_purchases_subscribe_vip", true);
                } else {
                    if (purchase.products.contains("remove_ads") || purchase.products.contains("remove_ads_7days")) {
                        BillingManager.applyNoAdState(true)
                    }
                    if (purchase.products.contains("unlock_all")
                        || purchase.products.contains("unlock_all2")
                        || purchase.products.contains("unlock_all3")
                    ) {
                        SpUtil.putBoolean("plugin_google_purchases_unlock_all", true)
                    }
                }
                // The cache key is the requested sku even when the purchase matched through
                // oldSku.
                BillingManager.putOwnPurchase(sku, receipt.purchaseToken)
                // A null or empty order id is logged with a fixed placeholder tag.
                val orderIdTag = if (TextUtils.isEmpty(receipt.orderId)) {
                    "无订单号"
                } else {
                    receipt.orderId
                }
                AnalysisManager.recordEvent("V362A5366_C127_70C8_2CAF_89FC1C890C31", orderIdTag)
                observer?.onNext("1")
                return
            }
            // Reached when no purchase matched or none of the matching ones was PURCHASED.
            observer?.onError(Throwable("unknown"))
        }

        override fun onCompleted() {}
        override fun onError(ex: Throwable) {
            observer?.onError(ex)
        }
    }

    private fun syncShopData() {
        ShopPao.refreshData()
    }

    /**
     * The stored flag records adRemoved alone. Banners are removed, and the result says 1, when
     * either adRemoved or BBPayHelper.isPaid() is true.
     */
    private fun applyNoAdState(adRemoved: Boolean) {
        SpUtil.putBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", adRemoved)
        val noad = if (adRemoved || BBPayHelper.isPaid()) {
            AdManager.banner.removeAllBanner()
            true
        } else {
            false
        }
        // 以 9009 请求码回传去广告结果（1 已去广告，0 未去广告）
        BBActivityResultManager.getInstance().onActivityResult(App.get().curAct, 9009, if (noad) 1 else 0, null)
    }
}
