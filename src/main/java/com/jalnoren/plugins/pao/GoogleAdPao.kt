/*
 * Forwards the more-games wall's show and click reports to the Google ad module, found by name in
 * ModuleManager.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.base.constants.AppModuleName
import com.jalnoren.bean.WeMediaData
import com.jalnoren.plugins.interfaces.IGoogleAd
import com.ralbetec.jalnoren.base.ModuleManager

/**
 * The Google ad plugin's calls; plugin is null when the module is absent, and then the calls do nothing.
 */
object GoogleAdPao {
    /**
     * Looked up on every access rather than cached; a null result turns the calls below into
     * no-ops.
     */
    val plugin: IGoogleAd?
        get() = ModuleManager.getImpl(AppModuleName.GoogleAd)

    fun showNineLogoRecommend(list: List<WeMediaData>) {
        plugin?.showNineLogoRecommend(list)
    }

    fun clickNineLogoRecommend(appKey: String?) {
        plugin?.clickNineLogoRecommend(appKey)
    }
}
