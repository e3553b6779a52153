/*
 * Runs the in-app purchase flow and the ownership checks for shop items. purchase() stores the
 * caller's PayCallback, builds a PayMethodData from the bean and records analytics.
 * startPurchase() then gives that data to the current IPay plugin, or to GooglePlayPurchasesPao,
 * with an Observer. That observer shows a result dialog and reports success or failure, from its
 * dismiss listener, to JalnorenPayManager and then to the stored callback. All state sits in
 * singleton fields, so a newer purchase replaces an earlier one's callback and data.
 * checkPurchaseState and getOwnedModuleMap decide ownership by matching module ids against
 * JalnorenPayManager.queryPurchases().
 */
package com.jalnoren.plugin.shop.manager

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.helper.BBPayHelper
import com.jalnoren.listeners.VerifyListener
import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.shop.R
import com.jalnoren.plugin.shop.dialog.PurchaseResultDialog
import com.jalnoren.plugins.interfaces.IPay
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.plugins.pao.VerifyPao
import com.jalnoren.utils.BBLogUtil
import com.jalnoren.utils.NetUtil
import com.jalnoren.utils.ToastUtil
import com.jalnoren.utils.UIUtil
import com.jalnoren.widgets.LoadingDialog
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.ralbetec.jalnoren.base.proxy.LogUtil
import com.ralbetec.jalnoren.eshop.analyse.EshopAioManager
import com.ralbetec.jalnoren.eshop.analyse.SharjahEventManager
import com.ralbetec.jalnoren.eshop.bean.EshopAnalyse
import com.ralbetec.jalnoren.eshop.bean.EshopPayDataBean
import com.ralbetec.jalnoren.eshop.bean.EshopSkuDetailBean
import jonathanfinerty.once.Once
import rx.Observer

/**
 * 购买流程管理器。
 *
 * 负责商品支付信息组装、购买调起、权益校验、支付结果回调等职责。
 */
object PurchaseManager {

    private const val TAG = "PurchaseManager"

    /**
     * 商品列表（未使用）。
     */
    private var skuList: List<EshopSkuDetailBean>? = null

    /**
     * Shared by purchase, prepareProduct and startPurchase. startPurchase returns silently when it
     * is null, and a retry from the failure dialog uses whatever is stored here at that moment.
     */
    private var payMethodData: PayMethodData? = null

    /**
     * Created lazily from the current activity by showLoading; dismissLoading clears it, so the
     * next showLoading builds a new dialog.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Overwritten on every purchase() call, even with null, so only the latest caller hears the
     * result.
     */
    private var pendingCallback: PayCallback? = null

    interface PayCallback {
        fun onSuccess()
        /**
         * Receives text of the form "code <n> message <reason>", built in the observer's error
         * path.
         */
        fun onFailure(message: String)
    }

    /**
     * The platform callback always runs first, and it runs even when no caller callback is set.
     */
    private fun notifyPaySucceed(purchaseType: String) {
        JalnorenPayManager.callbackPaySucceed(purchaseType)
        pendingCallback?.onSuccess()
    }

    private fun notifyPayFail(message: String) {
        JalnorenPayManager.callbackPayFail()
        pendingCallback?.onFailure(message)
    }

    /**
     * 启动支付流程，并订阅平台支付结果。
     */
    private fun startPurchase() {
        // The network check comes before anything else. Offline, only a toast is posted and
        // neither callback fires.
        if (!NetUtil.isNetActive()) {
            showRetryNetLater()
            return
        }
        // Captured once. If it is null or finishing when a result arrives, no dialog appears, and
        // because the notify calls live in the dismiss listeners, no callback fires either.
        val activity = App.get().curActivity

        val observable = object : Observer<String> {
            override fun onNext(purchaseType: String) {
                // Success and error share one Once tag, so any result within 500 ms of the last
                // marked one is dropped, whichever kind it was.
                if (Once.beenDone(500L, "ShopCenter.PayResult")) {
                    return
                }
                Once.markDone("ShopCenter.PayResult")
                LogUtil.d(TAG, "支付成功 purchaseType: $purchaseType")
                UIUtil.postTaskSafely {
                    if (activity != null && !activity.isFinishing) {
                        // 类型 0：支付成功结果弹窗
                        val resultDialog = PurchaseResultDialog(activity, "", PurchaseResultDialog.ResultType.SUCCESS)
                        resultDialog.setClickListener { resultDialog.dismiss() }
                        // Success is reported only once the dialog is dismissed, and it passes the
                        // fixed type "1".
                        resultDialog.setOnDismissListener { notifyPaySucceed("1") }
                        resultDialog.show()
                    }
                }
            }

            override fun onError(error: Throwable) {
                if (Once.beenDone(500L, "ShopCenter.PayResult")) {
                    return
                }
                Once.markDone("ShopCenter.PayResult")
                LogUtil.d(TAG, "支付异常 code: ${error.message ?: ""} message: ${error.cause?.message ?: "None"}")
                UIUtil.postTaskSafely {
                    if (activity != null && !activity.isFinishing) {
                        // 类型 1：支付失败结果弹窗，点击按钮重新支付
                        val resultDialog = PurchaseResultDialog(activity, "", PurchaseResultDialog.ResultType.FAILURE)
                        // Separates retry from plain dismissal: the retry button clears this
                        // before dismissing, so the dismiss listener skips the failure report.
                        var cancel = true
                        // The code is parsed from error.message. For example, "6" gives 6, while a
                        // null or non-numeric message gives 1.
                        val code = try {
                            (error.message ?: "1").toInt()
                        } catch (e: Exception) {
                            1
                        }
                        val reason = error.cause?.message ?: "支付异常 原因未知"
                        resultDialog.setClickListener {
                            cancel = false
                            resultDialog.dismiss()
                            // Retry re-enters startPurchase with the stored payMethodData, so the
                            // network check and a fresh observer apply again.
                            startPurchase()
                        }
                        resultDialog.setOnDismissListener {
                            if (cancel) {
                                notifyPayFail("code $code message $reason")
                            }
                        }
                        resultDialog.show()
                    }
                }
            }

            override fun onCompleted() = Unit
        }
        // A null product stops here, after the observer is built, so no dialog or callback
        // follows.
        val data = payMethodData ?: return
        val plugin = JalnorenPayManager.getPlugin()
        // Only the IPay path flags the data as a direct purchase before paying.
        if (plugin is IPay) {
            data.setDirectPurchase(true)
            plugin.pay(data, observable)
        } else {
            GooglePlayPurchasesPao.pay(data, observable)
        }
    }

    private fun currentModuleIds(): List<String>? = payMethodData?.getModuleIDList()

    private fun prepareProduct(
        goodsId: String,
        onReady: () -> Unit,
        onUnavailable: () -> Unit,
    ) {
        // A blank id (empty or whitespace) goes straight to onUnavailable and leaves the stored
        // data untouched.
        if (goodsId.isBlank()) {
            onUnavailable()
            return
        }
        // Falls back to createPurchasingData when the manager returns null. The result is stored
        // even when null, which clears any earlier product.
        val data = JalnorenPayManager.createPayMethodData(goodsId) ?: PayMethodData.createPurchasingData(goodsId)
        payMethodData = data
        if (data == null) {
            onUnavailable()
        } else {
            onReady()
        }
    }

    private fun verifyThenRun(
        onVerified: () -> Unit,
        onRejected: (String) -> Unit,
        needFamilyGate: Boolean = false,
        analyse: EshopAnalyse,
    ) {
        // Being offline counts as a rejection with "无网络" and skips the gate entirely.
        if (!NetUtil.isNetActive()) {
            onRejected("无网络")
            return
        }
        // With the gate on, the result callback runs before the analytics record. Both cancel and
        // failure are reported as a failure. Home-page items also log to EshopAioManager.
        if (needFamilyGate) {
            VerifyPao.showVerify(
                1,
                10015,
                "内购",
                object : VerifyListener {
                    override fun verifySuccessful() {
                        onVerified()
                        if (analyse.isHomePage) {
                            SharjahEventManager.get()
                                .recordHomeItemClickFeedback(analyse.getActionEvent("家长验证成功"))
                            EshopAioManager.recordHomeItemClickFeedback(analyse.aioKey, "家长验证成功")
                        } else {
                            SharjahEventManager.get()
                                .recordDetailClickFeedback(analyse.getActionEvent("家长验证成功"))
                        }
                    }

                    override fun verifyFailure(isCancel: Boolean) {
                        onRejected("家长验证失败")
                        if (analyse.isHomePage) {
                            SharjahEventManager.get()
                                .recordHomeItemClickFeedback(analyse.getActionEvent("家长验证失败"))
                            EshopAioManager.recordHomeItemClickFeedback(analyse.aioKey, "家长验证失败")
                        } else {
                            SharjahEventManager.get()
                                .recordDetailClickFeedback(analyse.getActionEvent("家长验证失败"))
                        }
                    }
                },
            )
        } else {
            onVerified()
        }
    }

    private fun showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.Builder().create(App.get().curAct)
        }
        // Applied on every call, including when the dialog is reused.
        loadingDialog?.setCanceledOnTouchOutside(false)
        loadingDialog?.show()
    }

    private fun dismissLoading() {
        try {
            // Dismisses only while showing. Any exception is printed, and finally still clears the
            // field.
            loadingDialog?.takeIf { it.isShowing }?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            loadingDialog = null
        }
    }

    /**
     * 调起购买。
     *
     * @param analyse 埋点数据
     * @param callback 支付结果回调（可为 null）
     * @return 是否调起了支付流程
     */
    fun purchase(
        bean: EshopPayDataBean?,
        analyse: EshopAnalyse,
        callback: PayCallback? = null,
    ): Boolean {
        // A null bean returns false before any state changes, so an earlier pendingCallback stays
        // in place.
        if (bean == null) return false
        pendingCallback = callback
        showLoading()
        payMethodData = PayMethodData.createPurchasingData(
            bean.getGoodsName(), "",
            bean.getGoodId(), bean.getPrice(),
            bean.getSku(), 1,
            bean.getModuleIdList(),
        )
        // Home-page items report to both SharjahEventManager and EshopAioManager; detail pages
        // report only to the former.
        if (analyse.isHomePage) {
            SharjahEventManager.get().recordHomeItemClickFeedback(analyse.getActionEvent("调起购买"))
            EshopAioManager.recordHomeItemClickFeedback(analyse.aioKey, "调起购买")
        } else {
            SharjahEventManager.get().recordDetailClickFeedback(analyse.getActionEvent("调起购买"))
        }
        // The loading dialog only spans the setup above. The true return means the flow was
        // started, not that payment succeeded, and startPurchase can still stop when offline.
        dismissLoading()
        startPurchase()
        return true
    }

    @Deprecated("方法弃用", ReplaceWith("true"))
    fun purchaseLegacy(
        moduleId: String,
        list: List<EshopSkuDetailBean>?,
        useParentGate: Boolean = false,
        analyse: EshopAnalyse,
        callback: PayCallback? = null,
    ): Boolean {
        return true
    }

    /**
     * Keys are SKU names from InAppGoodsManager, and blank names are skipped. If two purchases
     * share a name, the later one's modules win.
     */
    fun getOwnedModuleMap(): Map<String, List<String>> {
        val map = mutableMapOf<String, List<String>>()
        val list = JalnorenPayManager.queryPurchases()
        BBLogUtil.e("Orion", JsonUtil.toJson(list))
        list?.forEach {
            // A purchase counts as owned only with purchaseType "none" and at least one module id.
            if (it.moduleIDList != null && it.moduleIDList.isNotEmpty() && it.purchaseType == "none") {
                val title = InAppGoodsManager.getInstance().getSkuName(it.sku)
                if (title.isNotBlank()) {
                    map[title] = it.moduleIDList ?: emptyList()
                }
            }
        }
        BBLogUtil.e("Orion", JsonUtil.toJson(map))
        return map
    }

    /** 购买状态：0无模块，1升级，2会员，3已拥有，4未拥有 */
    fun checkPurchaseState(moduleIds: List<String>?, toastIfOwned: Boolean = false, isUpgrade: Boolean?): Int {
        // A null or empty list gives 0 before purchases are queried.
        if (moduleIds == null || moduleIds.isEmpty()) return 0
        val list = JalnorenPayManager.queryPurchases()
        for (moduleId in moduleIds) {
            if (moduleId.isBlank()) continue
            // Reaching "remove_ads" returns 3 immediately, without any purchase match and without
            // the owned toast.
            if (TextUtils.equals(moduleId, "remove_ads")) {
                return 3
            }
            val bean = list ?: emptyList()
            for (owned in bean) {
                val productModules = owned.moduleIDList
                // Uses the same ownership rule as getOwnedModuleMap. Any requested id found in an
                // owned purchase returns 3.
                if (productModules != null && productModules.isNotEmpty() && owned.purchaseType == "none") {
                    for (productModule in productModules) {
                        if (TextUtils.equals(moduleId, productModule)) {
                            if (toastIfOwned) showSuccessDelayed()
                            return 3
                        }
                    }
                }
            }
        }
        // 1. 如果判断是升级，就返回升级
        if (isUpgrade == true) {
            return 1
        }

        // 2. 如果都没有购买，判断是不是VIP用户
        if (BBPayHelper.isMembers()) {
            return 2
        }
        return 4
    }

    private fun showSuccessDelayed() {
        // Posted through UIUtil.postTaskDelay rather than shown directly from checkPurchaseState.
        UIUtil.postTaskDelay({ showSuccessToast() }, 1)
    }

    private fun showSuccessToast() {
        // Resources come from the current activity at the moment the task runs.
        val res = App.get().getCurAct().getResources()
        ToastUtil.toastShort(res.getString(R.string.eshop_purchase_success))
    }

    private fun showRetryNetToast() {
        val res = App.get().getCurAct().getResources()
        ToastUtil.toastShort(res.getString(R.string.eshop_retry_net))
    }

    private fun showRetryNetLater() {
        // Posted through UIUtil.postTaskSafely so that startPurchase's offline branch does not
        // show the toast inline.
        UIUtil.postTaskSafely { showRetryNetToast() }
    }
}
