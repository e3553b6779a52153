/*
 * Routes payment calls to GooglePlayPurchasesPao and reports each result back to the game through
 * GameCallbackManager. Holds no state of its own: purchases and the active plugin are read from
 * the plugin on every call.
 */
package com.jalnoren.managers

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao
import com.jalnoren.utils.GameCallbackManager
import org.json.JSONObject
import rx.Observer

/** The app's pay dispatcher over the pay plugins. */
object JalnorenPayManager {

    /** The purchases the user owns, as the pay plugin knows them. */
    fun queryPurchases(): List<OwnPurchaseBean>? = GooglePlayPurchasesPao.queryPurchases()

    /** The pay plugin in use. */
    fun getPlugin(): Any? = GooglePlayPurchasesPao.getPlugin()

    /**
     * Uses the goods id as the store sku and price type 1.
     */
    fun createPayMethodData(goodsId: String): PayMethodData? = PayMethodData.createPurchasingData(goodsId)

    /** Tells the game that a payment went through; purchaseType is its "paySType". */
    fun callbackPaySucceed(purchaseType: String) {
        // The payload is a JSON string, e.g. {"paySType":"forever"} for a forever purchase.
        GameCallbackManager.gameCallback("CAMERA_CALLBACK_PAY_SUCCEED", "RESULT", JSONObject().put("paySType", purchaseType).toString())
    }

    /** Tells the game that a payment failed or was given up. */
    fun callbackPayFail() {
        // Sends the fail event with no payload.
        GameCallbackManager.gameCallback("CAMERA_CALLBACK_PAY_FAIL")
    }

    /** Pays through the pay plugin, which keeps what was bought in its entitlement flags; the game hears the outcome. */
    fun pay(data: PayMethodData) {
        // Each onNext reports one success with the type the plugin emits, and onError reports a
        // failure; completion sends nothing.
        GooglePlayPurchasesPao.pay(data, object : Observer<String> {
            override fun onNext(purchaseType: String) = callbackPaySucceed(purchaseType)
            override fun onError(e: Throwable) = callbackPayFail()
            override fun onCompleted() = Unit
        })
    }

    /** The name of a purchase type ("forever", "timeLimit", "once", "none"; any other is one day). */
    fun getPurchaseTypeName(type: String): String = when (type) {
        "forever" -> "永久"
        "timeLimit" -> "限时"
        "once" -> "一次"
        "none" -> "无"
        else -> "一天"
    }
}
