/*
 * The app implements this interface and registers it with ShopManager.setShopCallback, and library
 * code reaches it through ShopManager.getShopCallback. PageInAppDataSource, for example, reads
 * getShopPageJsonFromLocal on every catalogue request. Some answers are return values; others come
 * back through the passed Consumer or Kotlin lambdas, so the app may answer them later.
 */
package com.ralbetec.jalnoren.eshop

import android.app.Activity
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.EshopUnlockBean
import io.reactivex.functions.Consumer

/** What the e-shop library asks of the app: pay, prices, caching, feedback, verification, ads, game callbacks. */
interface ShopCallback {
    /** Prices of the goods ids, as goods id to the JSON of an EshopComInfoBean. */
    fun getComProductInfo(ids: List<String>, customer: Consumer<Map<String, String>>)

    /**
     * Pairs with getShopDetailJsonFromLocal: the app stores this text and hands it back there.
     */
    fun setShopDetailJsonFromLocal(json: String)

    fun getShopDetailJsonFromLocal(): String

    /**
     * The text stored here is what getShopPageJsonFromLocal may later give PageInAppDataSource to
     * parse.
     */
    fun setShopPageJsonToLocal(json: String)

    /** The shop page's data (GoodsPageData JSON), cached or bundled. */
    fun getShopPageJsonFromLocal(): String

    /**
     * eshopPayDataBean may be null; eshopAnalyse says where the action came from, for analytics.
     */
    fun onPay(activity: Activity, eshopPayDataBean: EshopPayDataBean?, eshopAnalyse: EshopAnalyse)

    fun onRestorePurchases(activity: Activity)

    fun onTransactionRecord(activity: Activity)

    fun onUserFeedback(activity: Activity)

    /**
     * Reports through the two lambdas rather than a return value, so the check may finish later.
     */
    fun onVerify(onSuccess: () -> Unit, onFail: () -> Unit)

    fun isShowRestore(): Boolean

    fun isShowContactUs(): Boolean

    fun onPayCallback(payType: Int, isSuccess: Boolean, json: String)

    fun onRewardResult(isSuccess: Boolean)

    fun onCloseShop(className: String?, isPurchased: Boolean)

    fun onExposure(position: Int, adPositionName: String)

    fun openProtocol(title: String, code: Int, protocolId: Int)

    fun onPrivacyPolicy(activity: Activity)

    fun onTermsOfService(activity: Activity)

    fun isRewardLoad(): Boolean

    fun preloadRewardVideo()

    fun showRewordVideo(isLandscape: Boolean, isPurchasing: Boolean): Boolean

    fun gameCallback(eshopUnlockBean: EshopUnlockBean)

    fun needLimitMemoryUsage(): Boolean

    fun getPrice(productId: String): String

    /**
     * The lambda receives the unread count; unregisterUnreadNumber is its counterpart.
     */
    fun registerUnreadNumber(obj: (unreadNum: Int) -> Unit)

    fun unregisterUnreadNumber()

    fun synUserInfo(userBBId: Int, userToken: String?)

    fun hasCache(): Boolean

    fun reloadPayInfo(): Boolean
}
