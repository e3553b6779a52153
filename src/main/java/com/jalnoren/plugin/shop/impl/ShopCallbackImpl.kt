/*
 * Implements the shop module's ShopCallback as a singleton, linking shop pages to the app's
 * payment, ad, verification, feedback and game-callback services. Most user actions first check
 * NetUtil.isNetActive, and when offline they show a toast and stop. Page and detail JSON are
 * cached in SpUtil under two keys. When the page cache is empty, the page JSON falls back to a
 * bundled asset. Pay and reward successes are forwarded to the game through GameCallbackManager.
 */
package com.jalnoren.plugin.shop.impl

import android.app.Activity
import com.jalnoren.app.App
import com.jalnoren.plugin.shop.PluginShop
import com.jalnoren.plugin.shop.R
import com.jalnoren.plugin.shop.dialog.FeedbackDialog
import com.jalnoren.plugin.shop.manager.AgreementDialogs
import com.jalnoren.plugin.shop.manager.GoogleDetailManager
import com.jalnoren.plugin.shop.manager.PurchaseManager
import com.jalnoren.plugin.shop.manager.InAppGoodsManager
import com.jalnoren.plugin.shop.manager.ShopStateManager
import com.jalnoren.plugin.shop.view.CustomerFeedbackDialog
import com.jalnoren.listeners.VerifyListener
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.plugins.pao.VerifyPao
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.GameCallbackManager
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.SpUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.bbnetwork.BBResponse
import com.ralbetec.jalnoren.eshop.ShopCallback
import com.ralbetec.jalnoren.eshop.ShopManager
import com.ralbetec.jalnoren.eshop.analyse.EshopAioManager
import com.ralbetec.jalnoren.eshop.analyse.EshopPurchaseTraceManager
import com.ralbetec.jalnoren.eshop.analyse.SharjahEventManager
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.EshopUnlockBean
import com.ralbetec.jalnoren.eshop.page.shop.bean.GoodsPageData
import com.ralbetec.jalnoren.utils.AssetsUtil
import com.jalnoren.utils.ToastUtil
import io.reactivex.functions.Consumer
import org.json.JSONObject
import java.lang.reflect.Type

object ShopCallbackImpl : ShopCallback {

    /**
     * Preference keys for the cached page JSON and detail JSON; each setter and its getter must
     * share the same key.
     */
    private const val SP_KEY_SHOP_PAGE_JSON = "SP_KEY_SHOP_PAGE_JSON"
    private const val SP_KEY_SHOP_DETAIL_JSON = "SP_KEY_SHOP_DETAIL_JSON"
    private fun getNetErrorMessage(): String {
        return App.get().resources.getString(R.string.eshop_net_error)
    }

    override fun getComProductInfo(ids: List<String>, customer: Consumer<Map<String, String>>) {
        // SKU details are queried only in the international build; otherwise the consumer is never
        // invoked.
        if (ApkUtil.isInternationalApp()) {
            GoogleDetailManager.getInstance().querySkuDetails(ids, customer)
        }
    }

    override fun setShopDetailJsonFromLocal(json: String) {
        // Blank input is ignored, so an empty reply never overwrites a previously cached detail
        // JSON.
        if (json.isNotBlank()) {
            SpUtil.putString(SP_KEY_SHOP_DETAIL_JSON, json)
        }
    }

    override fun getShopDetailJsonFromLocal(): String {
        return SpUtil.getString(SP_KEY_SHOP_DETAIL_JSON, "")
    }

    override fun setShopPageJsonToLocal(json: String) {
        // Same rule as the detail cache: blank page JSON is never written.
        if (json.isNotBlank()) {
            SpUtil.putString(SP_KEY_SHOP_PAGE_JSON, json)
        }
    }

    override fun getShopPageJsonFromLocal(): String {
        var localStr = SpUtil.getString(SP_KEY_SHOP_PAGE_JSON, "")
        try {
            // Both null and empty count as no cache, which triggers the bundled-asset fallback.
            if (localStr.isNullOrEmpty()) {
                // 本地无缓存时读取内置的海外版商城配置
                val strAssets = AssetsUtil.getAssetsString(
                    App.get(), "jalnoren_main/ShopConfig_Oversea.json"
                ) ?: ""
                // The TypeToken subclass keeps the generic BBResponse<GoodsPageData> type at
                // runtime so Gson can build the nested data object. The asset holds the whole
                // response envelope, but only its data part is re-serialized and returned.
                val type: Type = GoodsPageTypeToken().type
                val response: BBResponse<GoodsPageData> = Gson().fromJson(strAssets, type)
                localStr = Gson().toJson(response.data)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return localStr
    }

    override fun onPay(activity: Activity, eshopPayDataBean: EshopPayDataBean?, eshopAnalyse: EshopAnalyse) {
        // Payment needs a network; offline, the user sees a toast and PurchaseManager is never
        // called.
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong("网络异常，请检查网络配置")
            return
        }
        // On success the shop refreshes the bought goods id and both trackers log success. On
        // failure both log the message; SharjahEventManager receives the pay event combined with
        // that message.
        PurchaseManager.purchase(eshopPayDataBean, eshopAnalyse, object : PurchaseManager.PayCallback {
            override fun onSuccess() {
                PluginShop.refresh(eshopPayDataBean?.rxGoodsId)
                SharjahEventManager.get().recordPaySuccess(eshopAnalyse.fromPage, eshopAnalyse.payEvent)
                EshopAioManager.recordPaySuccess(eshopAnalyse.aioKey)
            }

            override fun onFailure(msg: String) {
                SharjahEventManager.get().recordPayFail(eshopAnalyse.fromPage, eshopAnalyse.getPayEventWithFailMsg(msg))
                EshopAioManager.recordPayFail(msg)
            }
        })
    }

    override fun onRestorePurchases(activity: Activity) {
        // Restore runs only outside the international build, and only when online; it
        // re-initializes ShopStateManager's state.
        if (ApkUtil.isInternationalApp()) return
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        ShopStateManager.getInstance().init()
    }

    override fun onTransactionRecord(activity: Activity) {
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        ShopManager.openShopRecordsActivity(activity, PurchaseManager.getOwnedModuleMap())
    }

    override fun onUserFeedback(activity: Activity) {
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        if (ApkUtil.isInternationalApp()) {
            FeedbackDialog(activity).show()
        } else {
            CustomerFeedbackDialog(activity).show()
        }
    }


    override fun onVerify(onSuccess: () -> Unit, onFail: () -> Unit) {
        // In both branches the caller's callback runs before the trace manager logs the result.
        // The cancel flag from verifyFailure is not passed on, so a cancel and a failure both
        // reach onFail.
        VerifyPao.showVerify(1, 10015, "内购", object : VerifyListener {
            override fun verifyFailure(isVerifyCancel: Boolean) {
                onFail()
                EshopPurchaseTraceManager.get().getImp().onVerifyFail()
            }

            override fun verifySuccessful() {
                onSuccess()
                EshopPurchaseTraceManager.get().getImp().onVerifySuccess()
            }

        })
    }


    /**
     * Both entry flags are fixed to false regardless of build.
     */
    override fun isShowRestore(): Boolean {
        return false
    }

    override fun isShowContactUs(): Boolean {
        return false
    }

    override fun onPayCallback(payType: Int, isSuccess: Boolean, json: String) {
        // Only successful pays reach the game. The local json shadows the incoming argument and
        // carries just the pay type.
        if (isSuccess) {
            val json = JSONObject()
            json.put("paySType", payType)
            GameCallbackManager.gameCallback(
                "CAMERA_CALLBACK_PAY_SUCCEED",
                "RESULT",
                json.toString()
            )
        }
    }

    override fun onRewardResult(isSuccess: Boolean) {
        if (isSuccess) {
            val json = JSONObject()
            // A successful reward is reported on the same pay-success channel, with paySType fixed
            // at 6.
            json.put("paySType", 6)
            GameCallbackManager.gameCallback(
                "CAMERA_CALLBACK_PAY_SUCCEED",
                "RESULT",
                json.toString()
            )
        }
    }

    override fun onCloseShop(className: String?, isPurchased: Boolean) {
        // The game's close callback fires only when the shop closed without a purchase. The
        // account listener is unregistered in every case.
        if (!isPurchased) {
            GameCallbackManager.gameCallback("MATRIXPROPMALL_CLOSE_CALLBACK")
        }
        InAppGoodsManager.getInstance().unregisterAccountListener()
    }

    override fun onExposure(position: Int, adPositionName: String) {
        EshopPurchaseTraceManager.get().getImp().onExposure(position, adPositionName)
    }

    override fun openProtocol(title: String, code: Int, protocolId: Int) {
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastLong(getNetErrorMessage())
            return
        }
        // An empty title skips the call. PlatformSystem is reached by reflection, so a missing
        // class or method only prints a stack trace. Its static openProtocol receives the title
        // and the fixed string "4".
        if (title.isNotEmpty()) {
            try {
                val clazz = Class.forName("com.jalnoren.bbmodule.system.jni.PlatformSystem")
                val method = clazz.getMethod("openProtocol", String::class.java, String::class.java)
                method.invoke(null, title, "4")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onPrivacyPolicy(activity: Activity) {
        AgreementDialogs.showPrivacyPolicy(activity)
    }

    override fun onTermsOfService(activity: Activity) {
        AgreementDialogs.showTermsOfService(activity)
    }

    // ----------- 激励视频
    // 是否加载完成
    override fun isRewardLoad(): Boolean {
        // Loaded state is read live from AdManager's shared reward-video instance.
        return AdManager.rewordVideo.isLoaded
    }

    override fun preloadRewardVideo() {
    }

    // 打开激励视频
    override fun showRewordVideo(isLandscape: Boolean, isPurchasing: Boolean): Boolean {
        // Returns false without showing anything when no video is ready. The orientation and
        // purchasing flags do not change the result.
        if (AdManager.rewordVideo.isLoaded) {
            AdManager.rewordVideo.show()
            return true
        }
        return false
    }

    /**
     * The unlock bean is serialized with JsonUtil and sent to the game under the unlock callback
     * name.
     */
    override fun gameCallback(eshopUnlockBean: EshopUnlockBean) {
        GameCallbackManager.gameCallback(
            "CAMERA_CALLBACK_UNLOCK",
            "RESULT",
            JsonUtil.toJson(eshopUnlockBean)
        )
    }

    override fun needLimitMemoryUsage(): Boolean {
        return UIUtil.needLimitMemoryUsage()
    }

    override fun getPrice(productId: String): String {
        return ""
    }

    override fun registerUnreadNumber(obj: (unreadNum: Int) -> Unit) {
    }

    override fun unregisterUnreadNumber() {
    }

    override fun synUserInfo(userBBId: Int, userToken: String?) {
    }

    /**
     * Both hasCache and reloadPayInfo report true unconditionally.
     */
    override fun hasCache(): Boolean {
        return true
    }

    override fun reloadPayInfo(): Boolean {
        return true
    }

    /**
     * A named subclass is needed because TypeToken captures its generic argument only through
     * subclassing.
     */
    class GoodsPageTypeToken : TypeToken<BBResponse<GoodsPageData>>()

}
