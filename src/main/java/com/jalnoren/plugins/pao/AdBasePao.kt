package com.jalnoren.plugins.pao

import com.ralbetec.jalnoren.base.proxy.LogUtil

/** The ad base plugin's access object. */
class AdBasePao {
    companion object {
        /** Starts the ad SDK once consent allows ads; the ad facade brings the start itself. */
        fun initAdSDK() {
            LogUtil.d("AdBasePao", "initAdSDK")
        }
    }
}
