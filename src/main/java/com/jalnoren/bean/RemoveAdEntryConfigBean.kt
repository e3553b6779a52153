/*
 * Holds the remove-ads entry settings read through ConfigManager under CONFIG_KEY; welcomeRight
 * may be null and must be checked before use.
 */
package com.jalnoren.bean

import com.ralbetec.jalnoren.baseservice.impl.ConfigManager

/**
 * The remote config of the remove-ads entries: welcomeRight is the one on the home page; the products
 * offered are the Play store's removeAdSku and removeAllSku, none when empty.
 */
class RemoveAdEntryConfigBean {
    var welcomeRight: WelcomeRight? = null
    var removeAdSku: String? = "remove_ads"
    var removeAllSku: String? = "unlock_all"

    /** The home page entry: shown or not, its image (empty: the bundled one) and its offer type. */
    class WelcomeRight {
        var entryImage: String? = null
        /** 100: the offer is made only while ads are shown. */
        var showType: Int = 0
        var isShow: Boolean = true
    }

    companion object {
        const val CONFIG_KEY = "matrix_Overseas_RemoveAd_Entry"

        /** The config as the server gave it, or an empty one that the callers fill with defaults. */
        fun create(): RemoveAdEntryConfigBean =
            ConfigManager.getInstance().getConfig(CONFIG_KEY, RemoveAdEntryConfigBean(), RemoveAdEntryConfigBean::class.java)
    }
}
