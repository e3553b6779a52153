/*
 * A popup activity that lets the user unlock a product by watching a rewarded video or by paying.
 * Launcher.launch stores the pay method and observer in PurchaseFlow, then puts the product bean
 * into the Intent as JSON. initData parses the JSON back, and initView fills in the text, style
 * and click handlers. A success goes to PurchaseFlow through unlockAndFinish with a reason string,
 * a purchase through payDirectly, and every onDestroy also calls completePurchase(false, "").
 * Rewarded video results arrive through an RxBus subscription that is held until onDestroy.
 */
package com.jalnoren.plugin.purchaseview.activity

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.jalnoren.app.App
import com.jalnoren.base.BaseAppActivity
import com.jalnoren.bean.RewardRxBean
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.purchaseview.R
import com.jalnoren.plugin.purchaseview.common.PurchaseAnalytics
import com.jalnoren.plugin.purchaseview.common.PurchaseFlow
import com.jalnoren.plugin.purchaseview.databinding.PluginPurchaseViewMainActivityBinding
import com.jalnoren.plugins.ad.AdManager
import com.jalnoren.utils.ClickUtils
import com.ralbetec.jalnoren.base.proxy.JsonUtil
import com.jalnoren.utils.NetUtil
import com.ralbetec.jalnoren.utils.RxBus
import com.jalnoren.utils.ToastUtil
import com.superdo.magina.autolayout.util.LayoutUtil
import rx.Observer
import rx.Subscription

/**
 * 功能：选购弹窗页面，由 Launcher.launch 拉起；结果通过 PurchaseFlow 回传。
 */
class PurchaseChooseActivity : BaseAppActivity() {

    /** 页面 UI 绑定 */
    private lateinit var binding: PluginPurchaseViewMainActivityBinding
    /** 当前展示的商品信息 */
    private var skuDetail: SkuDetailBean? = null
    /** 订阅激励视频结果的 Subscription，随页面销毁取消订阅 */
    private var rewardSubscription: Subscription? = null

    /**
     * binding is lateinit, so reading any of its views before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initContentView(): View {
        binding = PluginPurchaseViewMainActivityBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun setScreenRotation() {
        // 不设置屏幕方向
    }

    /**
     * Each failure path (null intent, empty extra, JSON that parses to null) finishes before
     * recordShow, so a show is recorded only for a parsed product.
     */
    override fun initData() {
        super.initData()
        val intent = getIntent()
        if (intent == null) {
            finish()
            return
        }
        val jsonStr = intent.getStringExtra(KEY_SKU_JSON)
        if (TextUtils.isEmpty(jsonStr)) {
            finish()
            return
        }
        skuDetail = JsonUtil.fromJson(jsonStr, SkuDetailBean::class.java)
        if (skuDetail == null) {
            finish()
            return
        }
        PurchaseAnalytics.recordShow(skuDetail!!.sku)
    }

    override fun initView() {
        super.initView()
        // 点击背景关闭页面
        binding.root.setOnClickListener { onBackClick(it) }
        binding.layoutFrame.setOnClickListener { onNoopClick(it) }
        // Without a parsed product the title, price, style and the reward, purchase and close
        // listeners are never set.
        val detail = skuDetail ?: return
        binding.tvTitle.text = detail.name
        // 标题可能 2 行，需要在首次布局后根据真实 lineCount 调整高度
        binding.tvTitle.post { adjustTitleLayout() }
        applyPurchaseStyle(detail.purchaseType)
        binding.tvPrice.text = detail.price
        // detail is captured here as non-null, so the reward handler does not depend on skuDetail
        // being read again.
        binding.layoutReward.setOnClickListener { onWatchAdClick(it, detail) }
        binding.layoutPurchase.setOnClickListener { onBuyClick(it) }
        binding.ivClose.setOnClickListener { onCloseClick(it) }
    }

    /**
     * 占位吃掉点击事件，避免点击穿透到背景。
     */
    private fun onNoopClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // intentionally empty
    }

    /**
     * This runs on every exit. It therefore comes after any earlier completePurchase(true, ...)
     * from unlockAndFinish or payDirectly from onBuyClick.
     */
    override fun onDestroy() {
        // 页面关闭时回传未解锁结果
        PurchaseFlow.completePurchase(false, "")
        // Unsubscribing here stops RewardWatchedSubscriber from calling unlockAndFinish after the
        // activity is gone.
        cancelSubscription()
        super.onDestroy()
    }

    /**
     * 标题实际行数可能是 1 或 2，需要在 post 之后按真实 lineCount 调整高度。
     */
    private fun adjustTitleLayout() {
        // Reads lineCount only after the post, once a real layout exists. For example, a two-line
        // title gets 132f and a one-line title gets 112f.
        if (binding.tvTitle.lineCount > 1) {
            LayoutUtil.adapterView4LL(binding.tvTitle, 0f, 132f)
        } else {
            LayoutUtil.adapterView4LL(binding.tvTitle, 0f, 112f)
        }
    }

    /**
     * 点击背景：记录关闭并 finish，结果由 onDestroy 回传。
     */
    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        PurchaseAnalytics.recordClose(skuDetail!!.sku)
        finish()
    }

    /**
     * 点击关闭按钮：记录关闭并 finish，结果由 onDestroy 回传。
     */
    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        PurchaseAnalytics.recordClose(skuDetail!!.sku)
        finish()
    }

    /**
     * 点击去购买：调起支付并关闭页面。
     */
    private fun onBuyClick(@Suppress("UNUSED_PARAMETER") view: View) {
        // A fast repeat tap returns silently. The network check comes before the analytics call,
        // so a tap while offline records nothing.
        if (ClickUtils.isFastDoubleClick(view)) return
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(R.string.setting_net)
            return
        }
        PurchaseAnalytics.recordPurchaseClick(skuDetail!!.sku)
        // finish follows payDirectly, so onDestroy still reports completePurchase(false, "") after
        // the payment is started.
        PurchaseFlow.payDirectly()
        finish()
    }

    /**
     * 点击看广告：限时商品直接解锁，否则播放激励视频，获得奖励后再解锁。
     */
    private fun onWatchAdClick(@Suppress("UNUSED_PARAMETER") view: View, detail: SkuDetailBean) {
        if (ClickUtils.isFastDoubleClick(view)) return
        // "timeLimit" skips the network check, the ad and analytics, and unlocks at once with
        // reason "5".
        if (TextUtils.equals(detail.purchaseType, "timeLimit")) {
            // 限时商品直接解锁
            unlockAndFinish("5")
            return
        }
        if (!NetUtil.isNetActive()) {
            ToastUtil.showToastShort(R.string.setting_net)
            return
        }
        // A loaded ad records the product's purchaseType, shows the video, then subscribes for its
        // result. An unloaded ad records "none" and only shows a toast.
        if (AdManager.rewordVideo.isLoaded()) {
            PurchaseAnalytics.recordTypedEvent(skuDetail!!.sku, skuDetail!!.purchaseType)
            AdManager.rewordVideo.show()
            // subscribeReward ignores the call while an active subscription exists, so repeated
            // taps do not stack subscribers.
            subscribeReward()
        } else {
            PurchaseAnalytics.recordTypedEvent(skuDetail!!.sku, "none")
            ToastUtil.showToastShort(R.string.bb_common_ad_load_fail)
        }
    }

    /** 激励视频回调：获得奖励则解锁 */
    private inner class RewardWatchedSubscriber : Observer<RewardRxBean> {

        override fun onCompleted() {
            // do nothing
        }

        /**
         * Errors are only printed, and the page stays open.
         */
        override fun onError(e: Throwable?) {
            e?.printStackTrace()
        }

        /**
         * A null bean is ignored. A rewarded bean unlocks with reason "1". An unrewarded one shows
         * a failure toast and leaves the page open for another try.
         */
        override fun onNext(bean: RewardRxBean?) {
            if (bean == null) return
            if (bean.isReward) {
                unlockAndFinish("1")
            } else {
                ToastUtil.showToastShort(R.string.plugin_purchase_view_unlock_fail)
            }
        }
    }

    /**
     * 按商品类型设置解锁文案，限时商品换用限时配色与图标。
     */
    private fun applyPurchaseStyle(purchaseType: String) {
        // For example, "once" maps to the one-time text, while any unlisted value, including an
        // empty string, falls to the one-day text.
        val freeTip = when (purchaseType) {
            "forever" -> resources.getString(R.string.plugin_purchase_view_unlock_forever)
            "timeLimit" -> resources.getString(R.string.plugin_purchase_view_unlock_time_limit)
            "once" -> resources.getString(R.string.plugin_purchase_view_unlock_one_time)
            else -> // 其余类型按一天
                resources.getString(R.string.plugin_purchase_view_unlock_one_day)
        }
        binding.tvFreeTime.text = freeTip
        // Only "timeLimit" gets the alternate colors and icons. Every other type shares the
        // default palette.
        if (purchaseType == "timeLimit") {
            binding.layoutReward.setBackgroundColor(Color.parseColor("#FF36D6BA"))
            binding.layoutRewardBg.setBackgroundColor(Color.parseColor("#FF2AC5AA"))
            binding.ivVideoIcon.setImageResource(R.drawable.plugin_purchase_view_video_time_limit)
            binding.ivKeyVideo.setImageResource(R.drawable.plugin_purchase_view_key_time_limit)
        } else {
            binding.layoutReward.setBackgroundColor(Color.parseColor("#6DD4AC"))
            binding.layoutRewardBg.setBackgroundColor(Color.parseColor("#3FC792"))
            binding.ivVideoIcon.setImageResource(R.drawable.plugin_purchase_view_video)
            binding.ivKeyVideo.setImageResource(R.drawable.plugin_purchase_view_key_video)
        }
    }

    /**
     * 注册激励广告回调订阅。
     */
    private fun subscribeReward() {
        // This returns early only when a subscription exists and is still active, so an ended
        // subscription is replaced.
        if (rewardSubscription != null && !rewardSubscription!!.isUnsubscribed) return
        // The returned Subscription is kept so cancelSubscription can end it in onDestroy.
        rewardSubscription = RxBus.get()
            .autoUnRegister(RewardRxBean.TAG, RewardRxBean::class.java)
            .subscribe(RewardWatchedSubscriber())
    }

    /**
     * 取消激励回调订阅（页面销毁时）。
     */
    private fun cancelSubscription() {
        if (rewardSubscription != null && !rewardSubscription!!.isUnsubscribed) {
            rewardSubscription!!.unsubscribe()
        }
        // The field is cleared even when it was already unsubscribed, so subscribeReward's guard
        // then sees no subscription.
        rewardSubscription = null
    }

    /**
     * 回传解锁成功并关闭页面。
     */
    private fun unlockAndFinish(reason: String) {
        // Success is reported before finish, so the false result from onDestroy always arrives
        // after it.
        PurchaseFlow.completePurchase(true, reason)
        ToastUtil.showToastShort(R.string.plugin_purchase_view_unlock_success)
        finish()
    }

    companion object Launcher {

        /** Intent 透传 SkuDetailBean 的 Key */
        private const val KEY_SKU_JSON = "SkuDetailBean"

        /**
         * 启动选购页：把入参交给 [PurchaseFlow]，再把商品 bean 序列化进 Intent 拉起 Activity。
         *
         * @param data 支付方式
         * @param bean 商品信息
         * @param observer 支付结果回传
         */
        fun launch(data: PayMethodData, bean: SkuDetailBean, observer: Observer<String>) {
            // Both values are stored before the current-activity check, so they stay set even when
            // no activity is found and nothing is launched.
            PurchaseFlow.setPendingPayMethod(data)
            PurchaseFlow.setPendingObserver(observer)
            val context = App.get().getCurAct() ?: return
            val intent = Intent(context, PurchaseChooseActivity::class.java)
            // The bean travels as a JSON string under KEY_SKU_JSON, and initData parses it back
            // with the same key.
            intent.putExtra(KEY_SKU_JSON, JsonUtil.toJson(bean))
            context.startActivity(intent)
        }
    }
}
