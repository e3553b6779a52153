/*
 * Wraps one shared Play Billing client in RxJava observables so that callers can query product
 * details, query owned purchases and run a purchase flow. Each public entry point subscribes a
 * small Observer to a connection observable that creates or reuses the client and emits whether it
 * is connected. That observer then issues the billing call. Purchase-flow results do not come back
 * through that chain: the client's purchases-updated listener routes them to the observer saved by
 * startPurchase. Purchases are filtered by signature, acknowledged, and the "remove_ads_7days"
 * product is consumed or kept depending on its age.
 */
package com.jalnoren.plugin.googleplaypurchases.common

import android.annotation.SuppressLint
import android.text.TextUtils
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.jalnoren.app.App
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.manager.PreRegisterRewardManager
import com.jalnoren.plugin.googleplaypurchases.manager.BillingManager as PurchasesManager
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import rx.Observable
import rx.Observer
import rx.Subscriber
import rx.schedulers.Schedulers

/**
 * Kotlin object, so one billingClient and one pendingObserver are shared by every caller in the
 * process.
 */
@SuppressLint("StaticFieldLeak")
object BillingManager {

    private const val TAG = "BillingManager"

    /**
     * Created lazily by ConnectOnSubscribe on first use and reused afterwards; endConnection
     * clears it so the next call builds a fresh client.
     */
    private var billingClient: BillingClient? = null

    /**
     * Only one purchase flow is tracked: each startPurchase overwrites this, so results from an
     * earlier flow that arrive late go to the newest observer.
     */
    private var pendingObserver: Observer<List<Purchase>>? = null

    /**
     * 连接谷歌结算服务，发出是否连接成功
     */
    private fun createConnectionObservable(): Observable<Boolean> =
        Observable.create(ConnectOnSubscribe())

    /**
     * 按需初始化BillingClient并建立连接
     */
    class ConnectOnSubscribe : Observable.OnSubscribe<Boolean> {
        // The client is stored in billingClient before any true is emitted, which the observers
        // below rely on when they dereference it with !!. The client is built with the
        // purchases-updated listener already attached, because setListener is only available on
        // the builder.
        override fun call(subscriber: Subscriber<in Boolean>) {
            val client = billingClient ?: BillingClient.newBuilder(App.get())
                .enablePendingPurchases()
                .setListener(createPurchasesUpdatedListener())
                .build()
                .also { billingClient = it }

            // An already connected client answers at once without reconnecting; onCompleted is
            // never sent on either path, so subscribers must not wait for completion.
            if (client.isReady) {
                subscriber.onNext(true)
                return
            }

            // The answer arrives asynchronously on the listener below, possibly on a different
            // thread from the subscriber.
            client.startConnection(ConnectionStateListener(subscriber))
        }

        private class ConnectionStateListener(
            private val subscriber: Subscriber<in Boolean>,
        ) : BillingClientStateListener {
            /**
             * The same listener can be invoked again after the service reconnects, and the flag
             * makes sure the subscriber sees only the first setup result.
             */
            private var notified = false

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (notified) return
                notified = true
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    BBLogUtil.i(TAG, "connection success")
                    subscriber.onNext(true)
                } else {
                    BBLogUtil.e(TAG, "connection fail ${billingResult.responseCode}_${billingResult.debugMessage}")
                    subscriber.onNext(false)
                }
            }

            /**
             * Only logged: no value reaches the subscriber. A later call finds isReady false and
             * calls startConnection again.
             */
            override fun onBillingServiceDisconnected() {
                BBLogUtil.e(TAG, "connection disconnected")
            }
        }
    }

    /**
     * Runs a product-details query once the connection observable reports true, and forwards the
     * list or an error to the caller's observer. Every path ends with onCompleted.
     */
    private class QueryProductsObserver(
        private val observer: Observer<List<ProductDetails>>,
        private val productList: List<QueryProductDetailsParams.Product>,
    ) : Observer<Boolean> {

        override fun onNext(connected: Boolean) {
            if (!connected) {
                // Error convention used throughout: the outer Throwable's message carries a short
                // code string and its cause carries the readable reason.
                observer.onError(Throwable("3", Throwable("Connection failed")))
                observer.onCompleted()
                return
            }

            val params = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            billingClient!!.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
                onQueryResult(observer, billingResult, productDetailsList)
            }
        }

        private fun onQueryResult(
            observer: Observer<List<ProductDetails>>,
            billingResult: BillingResult,
            productDetailsList: List<ProductDetails>,
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                observer.onNext(productDetailsList)
                observer.onCompleted()
            } else {
                val errorReason = "${billingResult.responseCode}_${billingResult.debugMessage}"
                observer.onError(Throwable("0", Throwable(errorReason)))
                observer.onCompleted()
            }
        }

        /**
         * Nothing to do, because the connection observable never completes.
         */
        override fun onCompleted() = Unit

        override fun onError(e: Throwable?) {
            observer.onError(e)
            observer.onCompleted()
        }
    }

    /**
     * Builds BillingFlowParams from already fetched product details and opens the purchase screen.
     * Its outcome is delivered later through onPurchasesUpdated2 to pendingObserver, not through
     * this observer.
     */
    private class LaunchFlowObserver(
        private val observer: Observer<List<Purchase>>,
        private val productDetailsList: List<ProductDetails>,
        private val data: PayMethodData,
    ) : Observer<Boolean> {

        override fun onNext(connected: Boolean) {
            if (!connected) {
                observer.onError(Throwable("3", Throwable("Connection failed")))
                return
            }

            // One ProductDetailsParams is built per product; an offer token is attached only when
            // findSubscriptionOffer returns an offer whose token is non-empty, so a product with
            // no matching offer is sent without one.
            val productDetailsParamsList = productDetailsList.map { productDetails ->
                val paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)

                val offer = PurchasesManager.findSubscriptionOffer(productDetails, data.offerTags)
                if (offer != null && !TextUtils.isEmpty(offer.offerToken)) {
                    paramsBuilder.setOfferToken(offer.offerToken)
                }

                paramsBuilder.build()
            }

            val flowParamsBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)

            // A non-null old token turns the flow into a subscription replacement using the
            // DEFERRED proration mode.
            data.oldPurchaseToken?.let {
                val params = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(it)
                    .setReplaceProrationMode(BillingFlowParams.ProrationMode.DEFERRED)
                    .build()
                flowParamsBuilder.setSubscriptionUpdateParams(params)
            }

            // Needs the app's current main activity to host the billing UI.
            billingClient!!.launchBillingFlow(App.get().mainActivity, flowParamsBuilder.build())
        }

        override fun onCompleted() = Unit
        override fun onError(e: Throwable?) = observer.onError(e)
    }

    /**
     * Queries purchases owned for one product type and passes them through handlePurchases, so the
     * caller receives the filtered list, not the raw one.
     */
    private class QueryPurchasesObserver(
        private val observer: Observer<List<Purchase>>,
        private val productType: String,
    ) : Observer<Boolean> {

        override fun onNext(connected: Boolean) {
            if (!connected) {
                observer.onError(Throwable("3", Throwable("Connection failed")))
                return
            }

            val queryParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()

            billingClient!!.queryPurchasesAsync(queryParams) { billingResult, purchases ->
                onQueryPurchasesResult(observer, billingResult, purchases)
            }
        }

        private fun onQueryPurchasesResult(
            observer: Observer<List<Purchase>>,
            billingResult: BillingResult,
            purchases: MutableList<Purchase>,
        ) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                handlePurchases(purchases, observer)
            } else {
                val errorReason = "queryPurchases failed:${billingResult.responseCode}"
                BBLogUtil.e(TAG, errorReason)
                observer.onError(Throwable("0", Throwable(errorReason)))
            }
        }

        override fun onCompleted() = Unit
        override fun onError(e: Throwable?) = observer.onError(e)
    }

    /**
     * Consumes a purchase token without reporting back: a failed connection is ignored and the
     * result is only logged.
     */
    private class ConsumeObserver(private val params: ConsumeParams) : Observer<Boolean> {

        override fun onNext(connected: Boolean) {
            if (!connected) return
            billingClient?.consumeAsync(params) { billingResult, purchaseToken ->
                onConsumeResult(billingResult, purchaseToken)
            }
        }

        override fun onCompleted() = Unit
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        private fun onConsumeResult(billingResult: BillingResult, purchaseToken: String) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BBLogUtil.e(TAG, "consumeParamsPurchase: success")
            } else {
                BBLogUtil.e(TAG, "consumeParamsPurchase: fail")
            }
        }
    }

    /**
     * Acknowledges a purchase and logs the outcome; no result is reported to any caller.
     */
    private class AcknowledgeObserver(
        private val params: AcknowledgePurchaseParams,
        private val purchase: Purchase,
    ) : Observer<Boolean> {

        override fun onNext(connected: Boolean) {
            if (!connected) {
                BBLogUtil.e(TAG, "acknowledgePurchase:not connect")
                return
            }
            billingClient?.acknowledgePurchase(params) { billingResult ->
                onAcknowledgeResult(purchase, billingResult)
            }
        }

        override fun onCompleted() = Unit
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        private fun onAcknowledgeResult(purchase: Purchase, billingResult: BillingResult) {
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                BBLogUtil.e(TAG, "acknowledgePurchase: success")
                // A successful acknowledgement of the remove-ads product also marks the
                // pre-registration reward as registered.
                val hasRemoveAds = purchase.products.contains("remove_ads_7days")
                if (hasRemoveAds) {
                    PreRegisterRewardManager.markRegistered()
                }
            } else {
                BBLogUtil.e(TAG, "acknowledgePurchase: fail")
            }
        }
    }

    /**
     * Connects the product-details query to the billing flow: a non-empty details list starts
     * launchBillingFlow, while completion and errors pass straight to the purchase observer.
     */
    private class ProductDetailsObserver(
        private val observer: Observer<List<Purchase>>,
        private val data: PayMethodData,
    ) : Observer<List<ProductDetails>> {

        override fun onCompleted() {
            observer.onCompleted()
        }

        override fun onError(e: Throwable?) {
            observer.onError(e)
        }

        override fun onNext(productDetailsList: List<ProductDetails>) {
            // An empty list means the sku is unknown to the store, so a toast is posted to the UI
            // thread and the purchase fails without opening the flow.
            if (productDetailsList.isEmpty()) {
                UIUtil.postTaskSafely { showNoProductToast() }
                observer.onError(Throwable("0", Throwable("No product")))
                return
            }
            launchBillingFlow(data, productDetailsList, observer)
        }

        private fun showNoProductToast() {
            ToastUtil.showToastShort("支付商品不存在")
        }
    }

    /**
     * An empty product list is rejected before any connection is made.
     */
    fun queryProductDetails(
        productList: List<QueryProductDetailsParams.Product>,
        observer: Observer<List<ProductDetails>>,
    ) {
        if (productList.isEmpty()) {
            observer.onError(Throwable("Product list cannot be empty."))
            observer.onCompleted()
            return
        }

        // The connection and the query are started on the io scheduler; the library callbacks
        // themselves arrive on whatever thread the library uses.
        createConnectionObservable()
            .subscribeOn(Schedulers.io())
            .subscribe(QueryProductsObserver(observer, productList))
    }

    /**
     * No scheduler is set here, so connecting starts on the caller's thread.
     */
    fun queryPurchases(productType: String, observer: Observer<List<Purchase>>) {
        createConnectionObservable().subscribe(QueryPurchasesObserver(observer, productType))
    }

    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        createConnectionObservable().subscribe(ConsumeObserver(consumeParams))
    }

    /**
     * Entry point for buying: it looks up details for data.sku and, if the product exists,
     * launches the flow. The final purchases or error reach observer through pendingObserver.
     */
    fun startPurchase(data: PayMethodData, productType: String, observer: Observer<List<Purchase>>) {
        val sku = data.sku ?: run {
            observer.onError(Throwable("0", Throwable("no product id")))
            return
        }
        // Saved before the query so that the purchases-updated listener can find it once the flow
        // finishes.
        pendingObserver = observer
        val productId = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(sku)
            .setProductType(productType)
            .build()
        val productList = arrayListOf(productId)
        queryProductDetails(productList, ProductDetailsObserver(observer, data))
    }

    private fun launchBillingFlow(
        data: PayMethodData,
        productDetailsList: List<ProductDetails>,
        observer: Observer<List<Purchase>>,
    ) {
        createConnectionObservable().subscribe(LaunchFlowObserver(observer, productDetailsList, data))
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        createConnectionObservable().subscribe(AcknowledgeObserver(acknowledgePurchaseParams, purchase))
    }

    /**
     * 处理去广告商品，返回 true 表示该购买应从结果列表中移除
     */
    private fun processRemoveAdsPurchase(purchase: Purchase): Boolean {
        val hasRemoveAds = purchase.products.contains("remove_ads_7days")
        // A true result tells handlePurchases to drop the purchase, so any purchase without the
        // remove-ads product that reaches this method is removed from the list.
        if (!hasRemoveAds) return true

        // Expiry is judged from purchaseTime. An expired remove-ads purchase is consumed, the
        // reward state is reset and it is dropped; a current one is acknowledged and kept in the
        // list.
        val isExpired = PurchasesManager.isExpired(purchase.purchaseTime)
        return if (isExpired) {
            consumePurchase(purchase)
            PreRegisterRewardManager.reset()
            true
        } else {
            acknowledgePurchase(purchase)
            false
        }
    }

    /**
     * Releases the connection; the next call to any entry point builds and connects a new client.
     */
    fun endConnection() {
        billingClient?.endConnection()
        billingClient = null
    }

    private fun createPurchasesUpdatedListener(): PurchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult: BillingResult, purchases: MutableList<Purchase>? ->
            onPurchasesUpdated2(billingResult, purchases)
        }

    private fun onPurchasesUpdated2(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // Already-owned items are forwarded as they came; purchases may be null here and skip
        // handlePurchases, so they are neither filtered nor acknowledged.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - Failure to purchase since item is already owned")
            pendingObserver?.onNext(purchases)
            return
        }

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - success")
            // A successful result with a null list does not notify pendingObserver; it only
            // records registration on launch.
            if (purchases != null) {
                handlePurchases(purchases, pendingObserver)
            } else {
                PreRegisterRewardManager.markRegisteredOnLaunch()
            }
            return
        }

        if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            BBLogUtil.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            pendingObserver?.onError(Throwable("2", Throwable("user cancelled the purchase flow")))
            return
        }

        // Every other response code becomes an error on pendingObserver, carrying the code and the
        // debug message in the cause.
        val errorReason = "${billingResult.responseCode}_${billingResult.debugMessage}"
        BBLogUtil.w(TAG, "onPurchasesUpdated() got unknown resultCode: $errorReason")
        pendingObserver?.onError(Throwable("0", Throwable("got unknown resultCode: $errorReason")))
    }

    /**
     * An empty public key makes every signature check fail and shows a toast on the UI thread;
     * otherwise the check goes to Security.verify.
     */
    private fun verifySignature(signedData: String, signature: String): Boolean {
        if (TextUtils.isEmpty(Security.BASE_64_ENCODED_PUBLIC_KEY)) {
            UIUtil.postTaskSafely { showEmptyKeyToast() }
            return false
        }
        return Security.verify(Security.BASE_64_ENCODED_PUBLIC_KEY, signedData, signature)
    }

    private fun showEmptyKeyToast() {
        ToastUtil.showToastShort("谷歌内购的公钥为空")
    }

    /**
     * Filters the given list in place and then emits it. For example, take three purchases: A
     * fails verification in a release build and is removed. B verifies but is unacknowledged, so
     * it is acknowledged and kept. C is acknowledged remove-ads that has expired, so it is
     * consumed and removed. The observer receives [B].
     */
    private fun handlePurchases(purchases: MutableList<Purchase>?, observer: Observer<List<Purchase>>?) {
        // Logs the complete purchase JSON, tokens included, at error level.
        BBLogUtil.e(TAG, Gson().toJson(purchases))
        val purchaseList = purchases
        if (purchaseList.isNullOrEmpty()) {
            BBLogUtil.e(TAG, "handlePurchase is Empty")
            // A null or empty input still produces an emitted value, an empty list, so callers
            // always get an onNext.
            observer?.onNext(arrayListOf())
            return
        }

        // The iterator removes items from the caller's own list, so the emitted list is that same,
        // shortened list.
        val iterator = purchaseList.iterator()
        while (iterator.hasNext()) {
            val purchase = iterator.next()
            val originalJson = purchase.originalJson
            val signature = purchase.signature

            // An unverified purchase is always dropped in release builds. In debug builds it goes
            // through processRemoveAdsPurchase, which keeps only an unexpired remove-ads purchase.
            if (!verifySignature(originalJson, signature)) {
                if (App.get().debug) {
                    if (processRemoveAdsPurchase(purchase)) {
                        iterator.remove()
                    }
                } else {
                    iterator.remove()
                }
                continue
            }

            BBLogUtil.i(TAG, purchase.toString())
            // An unacknowledged purchase stays in the result and skips the remove-ads expiry
            // check; acknowledgement runs asynchronously after this method returns.
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
                continue
            }

            if (purchase.products.contains("remove_ads_7days")) {
                if (processRemoveAdsPurchase(purchase)) {
                    iterator.remove()
                }
            }
        }

        // Observer is null when called from the listener before any startPurchase, and then the
        // filtered result is not delivered anywhere.
        observer?.onNext(purchaseList)
    }

}
