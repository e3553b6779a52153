/*
 * Opens agreement and policy pages through AgreementManager's builder and hands back the Boolean
 * from show(activity). Each method sets the source URL, a title view, display options and an
 * orientation before showing. The VIP and renewal pages take their URLs from ApiManager. Privacy
 * and terms use BBDomain objects built once with separate debug and release addresses, plus a
 * bundled asset path and caching. The paid-service page picks one of two fixed URLs from
 * BBHelper.isDebugApp().
 */
package com.jalnoren.plugin.shop.manager

import android.app.Activity
import android.graphics.Color
import com.jalnoren.plugin.shop.R
import com.jalnoren.utils.downloadutils.ApiManager
import com.ralbetec.jalnoren.base.BBHelper
import com.ralbetec.jalnoren.baseservice.impl.AgreementManager
import com.ralbetec.jalnoren.baseservice.net.BBDomain

/**
 * 各类协议弹窗、隐私政策等弹窗逻辑。
 */
object AgreementDialogs {

    /**
     * Title-bar color for the landscape dialogs, passed after DEFAULT_COLOR to asTitleView; it is
     * parsed once, when the object first initializes.
     */
    private val TITLE_COLOR: Int = Color.parseColor("#FF515F7E")

    private const val DEFAULT_COLOR = Color.WHITE

    /**
     * Built once at object init; whether `url` yields the debug or release address is decided
     * inside BBDomain, not here.
     */
    private val PRIVACY_DOMAIN = BBDomain.Builder()
        .setTitle("海外隐私政策")
        .setDebugDomain("https://h5-test.kidsapp.example/protocol/overseas/index.html")
        .setReleaseDomain("https://h5.kidsapp.example/protocol/overseas/index.html")
        .build()

    private val USER_AGREEMENT_DOMAIN = BBDomain.Builder()
        .setTitle("海外用户协议")
        .setDebugDomain("https://h5-test.kidsapp.example/protocol/overseas/apps.html")
        .setReleaseDomain("https://h5.kidsapp.example/protocol/overseas/apps.html")
        .build()

    fun showVipAgreement(activity: Activity): Boolean {
        return AgreementManager.get().showAgreementByUrl(ApiManager.getVipH5Url())
            .asTitleView("乐童超级VIP协议", DEFAULT_COLOR, TITLE_COLOR)
            .setScreenLandscape()
            .show(activity)
    }

    /**
     * Unlike the other methods, this one accepts a null Activity and passes it straight to show;
     * it is also the only one that turns off the wide view port.
     */
    fun showVipDetails(activity: Activity?): Boolean {
        return AgreementManager.get().showAgreementByUrl(ApiManager.getVipDetailH5Url())
            .asTitleView("权益详情", DEFAULT_COLOR, TITLE_COLOR)
            .setUseWideViewPort(false)
            .setScreenLandscape()
            .show(activity)
    }

    fun showAutoRenewAgreement(activity: Activity): Boolean {
        return AgreementManager.get().showAgreementByUrl(ApiManager.getVipAutoPayAgreementH5Url())
            .asTitleView("自动续费协议", DEFAULT_COLOR, TITLE_COLOR)
            .setScreenLandscape()
            .show(activity)
    }

    /**
     * The title comes from a string resource, so the activity's resources are read first. setPath
     * adds a bundled asset page alongside the remote URL, with caching on and automatic
     * orientation instead of forced landscape.
     */
    fun showPrivacyPolicy(activity: Activity): Boolean {
        val res = activity.resources
        return AgreementManager.get().showAgreementByUrl(PRIVACY_DOMAIN.url)
            .asTitleView(res.getString(R.string.eshop_privacy_policy))
            .setViewType(0)
            .setPath("file:///android_asset/web/privacy_agreement.html")
            .setCache(true)
            .setScreenAuto()
            .show(activity)
    }

    /**
     * Follows the same chain as showPrivacyPolicy, differing only in its domain, title resource
     * and asset file.
     */
    fun showTermsOfService(activity: Activity): Boolean {
        val res = activity.resources
        return AgreementManager.get()
            .showAgreementByUrl(USER_AGREEMENT_DOMAIN.url)
            .asTitleView(res.getString(R.string.eshop_terms_of_service))
            .setViewType(0)
            .setPath("file:///android_asset/web/user_agreement.html")
            .setCache(true)
            .setScreenAuto()
            .show(activity)
    }

    fun showPaidServiceAgreement(activity: Activity): Boolean {
        // The template URL is chosen by build type through BBHelper.isDebugApp(). Links tapped
        // inside the page are not handed to the system browser.
        val url = if (BBHelper.isDebugApp()) {
            "https://agreement.cloud.kidsapp.example/OssFileCache/resources/agreement_template/PA202111230019.html"
        } else {
            "https://agreement.cloud.kidsapp.example/OssFileCache/resources/agreement_template/PA202111230009.html"
        }
        return AgreementManager.get().showAgreementByUrl(url)
            .setPath("file:///android_asset/web/pay_services.html")
            .setCache(true)
            .asTitleView("付费服务协议", DEFAULT_COLOR, TITLE_COLOR)
            .setScreenLandscape()
            .setJumpLinkBySystemBrowser(false)
            .show(activity)
    }
}
