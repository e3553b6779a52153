/*
 * Exposes Google Play purchase features as an app module by handing each query, payment and
 * refresh request to BillingManager and reading entitlement flags through SpUtil. After SDK init
 * it asks BillingManager for details of a fixed list of product ids. Home page lifecycle callbacks
 * run the superclass handler first, then the plugin's own helper.
 */
package com.jalnoren.plugin.googleplaypurchases

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.jalnoren.base.AppModule
import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.bean.PurchaseBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.googleplaypurchases.manager.BillingManager
import com.jalnoren.plugin.googleplaypurchases.manager.PreRegisterRewardManager
import com.jalnoren.plugins.interfaces.IGooglePlayPurchases
import com.jalnoren.utils.SpUtil
import rx.Observer

/**
 * Description：    谷歌商店模块
 */
class PluginGooglePlayPurchases(context: Context?) : AppModule<IGooglePlayPurchases>(context),
    IGooglePlayPurchases {

    override fun desc(): String = AppModuleName.GooglePlayPurchases

    /**
     * Returns itself, so the module and its implementation are the same object.
     */
    override fun getModuleImpl(): IGooglePlayPurchases = this

    override fun getModuleName(): String = AppModuleName.GooglePlayPurchases


    override fun afterSDKInit() {
        super.afterSDKInit()
        // All five ids go in one call, made only after the superclass init has run.
        BillingManager.queryInAppProducts(
            listOf(
                "remove_ads",
                "unlock_all",
                "unlock_all2",
                "unlock_all3",
                "remove_ads_7days",
            )
        )
    }

    /**
     * Synchronous and nullable; queryPurchasesAsync delivers the list through the observer
     * instead.
     */
    override fun queryPurchases(): List<OwnPurchaseBean>? {
        return BillingManager.getOwnPurchaseList()
    }

    override fun queryPurchasesAsync(observer: Observer<List<OwnPurchaseBean>>?) {
        BillingManager.queryOwnedPurchases(observer)
    }

    override fun releasePurchasesService() {
        // Only triggers a purchase data refresh; nothing is released in this method.
        BillingManager.refreshPurchaseData()
    }

    override fun getSkuDetails(skuList: List<PurchaseBean>, observer: Observer<List<SkuDetailBean>>?
    ) {
        BillingManager.queryProductDetails(skuList, observer)
    }

    override fun isNoAd(): Boolean {
        // Each flag reads its own stored key with false as default, so a key never written reads
        // as false.
        return SpUtil.getBoolean("PLUGIN_GOOGLEPLAYNB0_NOAD", false)
    }

    override fun isUnlockAll(): Boolean {
        return SpUtil.getBoolean("plugin_google_purchases_unlock_all", false)
    }

    override val isSubscribeVip: Boolean
        get() = SpUtil.getBoolean("plugin_google_purchases_subscribe_vip", false)

    override fun pay(data: PayMethodData, observer: Observer<String>?) {
        // The result reaches the caller only through the optional observer; nothing is returned.
        BillingManager.purchase(data, observer)
    }

    override fun onHomePageCreate(activity: Activity?, savedInstanceState: Bundle?) {
        super.onHomePageCreate(activity, savedInstanceState)
        HomePageHelper.onHomePageCreate()
    }

    override fun onHomePageResume(activity: Activity?) {
        super.onHomePageResume(activity)
        // Runs on every home page resume, after the superclass handler.
        PreRegisterRewardManager.claimReward()
    }


}
