/*
 * Forwards refresh requests to the shop module, which ModuleManager looks up on every call.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.plugins.interfaces.IShop
import com.ralbetec.jalnoren.base.ModuleManager

/** The app's way to the shop module; calls do nothing when the module is absent. */
object ShopPao {

    private fun getPlugin(): IShop? = ModuleManager.getImpl(AppModuleName.Shop)

    fun refreshData() {
        getPlugin()?.refreshData()
    }
}
