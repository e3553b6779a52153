package com.jalnoren.managers

import com.jalnoren.bean.OwnPurchaseBean
import com.jalnoren.plugins.pao.GooglePlayPurchasesPao

/** The app's pay dispatcher over the pay plugins. */
object JalnorenPayManager {

    /** The purchases the user owns, as the pay plugin knows them. */
    fun queryPurchases(): List<OwnPurchaseBean>? = GooglePlayPurchasesPao.queryPurchases()
}
