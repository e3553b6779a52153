/*
 * Sends purchase-dialog analytics events through AnalysisManager: show, close, purchase click and
 * a typed purchase event, each under its own fixed event id. Every method returns without
 * recording when the label is missing.
 */
package com.jalnoren.plugin.purchaseview.common

import android.text.TextUtils
import com.jalnoren.managers.JalnorenPayManager
import com.ralbetec.jalnoren.base.proxy.AnalysisManager

/**
 * 购买弹窗数据分析事件记录
 */
object PurchaseAnalytics {

    private const val EVENT_SHOW = "TB1AA88ED_BFD6_DED5_8B0C_969A0A30BDF5"
    private const val EVENT_CLOSE = "O92509661_B5B2_7D61_4657_EF3138606547"
    private const val EVENT_PURCHASE_CLICK = "D545951A1_866E_EFF8_CFC4_C07F7428F005"
    private const val EVENT_PURCHASE = "UF2467081_9BAE_451B_6048_4E363D2237AB"

    fun recordShow(label: String?) {
        // TextUtils.isEmpty treats null and "" alike, so a dialog with no label produces no event
        // of any kind.
        if (TextUtils.isEmpty(label)) return
        AnalysisManager.recordEvent(EVENT_SHOW, label)
    }

    fun recordClose(label: String?) {
        if (TextUtils.isEmpty(label)) return
        AnalysisManager.recordEvent(EVENT_CLOSE, label)
    }

    fun recordPurchaseClick(label: String?) {
        if (TextUtils.isEmpty(label)) return
        AnalysisManager.recordEvent(EVENT_PURCHASE_CLICK, label)
    }

    fun recordTypedEvent(label: String?, type: String) {
        if (TextUtils.isEmpty(label)) return
        // The purchase event sends the type as the name from JalnorenPayManager, not the raw type
        // string.
        AnalysisManager.recordEvent(EVENT_PURCHASE, label, JalnorenPayManager.getPurchaseTypeName(type))
    }
}
