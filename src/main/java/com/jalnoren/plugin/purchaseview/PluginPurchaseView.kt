/*
 * Registers a module named "PurchaseView" whose implementation is this same instance, and whose
 * show call passes the pay method, product and result observer directly to
 * PurchaseChooseActivity.launch to open the choose page.
 */
package com.jalnoren.plugin.purchaseview

import android.content.Context
import com.jalnoren.base.AppModule
import com.jalnoren.bean.SkuDetailBean
import com.jalnoren.managers.paymethod.PayMethodData
import com.jalnoren.plugin.purchaseview.activity.PurchaseChooseActivity
import com.jalnoren.plugins.interfaces.IPurchaseView
import rx.Observer

/**
 * 功能：PurchaseView 插件实现，负责拉起选购页面。
 */
class PluginPurchaseView(context: Context) : AppModule<IPurchaseView>(context), IPurchaseView {

    override fun desc(): String = MODULE_NAME

    override fun getModuleName(): String = MODULE_NAME

    override fun getModuleImpl(): IPurchaseView = this

    /**
     * The observer is not called here; launch hands it to PurchaseFlow.setPendingObserver before
     * starting the activity.
     */
    override fun show(data: PayMethodData, detail: SkuDetailBean, observer: Observer<String>) {
        PurchaseChooseActivity.launch(data, detail, observer)
    }

    companion object {
        private const val MODULE_NAME = "PurchaseView"
    }
}
