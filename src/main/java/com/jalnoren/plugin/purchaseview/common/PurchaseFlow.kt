/*
 * Holds one pending pay method and one pending result observer as process-wide state shared across
 * the purchase dialog's steps. Callers store them first through the setters. payDirectly then pays
 * with the stored method, and completePurchase reports the outcome to the stored observer. Both
 * clear the observer afterwards.
 */
package com.jalnoren.plugin.purchaseview.common

import com.jalnoren.managers.JalnorenPayManager
import com.jalnoren.managers.paymethod.PayMethodData
import rx.Observer

/**
 * 购买流程控制器，管理待支付方式和回调
 */
object PurchaseFlow {

    private var pendingPayMethod: PayMethodData? = null
    private var pendingObserver: Observer<String>? = null

    fun setPendingPayMethod(method: PayMethodData?) {
        pendingPayMethod = method
    }

    /**
     * 以直接购买方式发起待支付方式的支付，并清除回调
     */
    fun payDirectly() {
        pendingPayMethod?.let { payMethod ->
            payMethod.isDirectPurchase = true
            JalnorenPayManager.pay(payMethod)
        }
        // The observer is dropped even when no pay method was pending, so a later completePurchase
        // notifies nobody unless a new observer is set first.
        pendingObserver = null
    }

    fun getPendingPayMethod(): PayMethodData? = pendingPayMethod

    fun getPendingObserver(): Observer<String>? = pendingObserver

    fun setPendingObserver(observer: Observer<String>?) {
        pendingObserver = observer
    }

    /**
     * 将购买结果通知 observer，随后清除 observer
     */
    fun completePurchase(success: Boolean, purchaseType: String) {
        pendingObserver?.let { observer ->
            if (success) {
                observer.onNext(purchaseType)
            } else {
                // A failed purchase reaches the observer as onError with the message "cancel".
                observer.onError(Throwable("cancel"))
            }
        }
        pendingObserver = null
    }

}
