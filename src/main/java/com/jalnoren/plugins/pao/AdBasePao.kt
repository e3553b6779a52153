/*
 * Starts the ad SDK from a companion function, so callers need no instance. The config routes the
 * SDK's clicks, download prompts and analytics back into app classes.
 */
package com.jalnoren.plugins.pao

import com.jalnoren.app.App
import com.jalnoren.plugins.ad.AdApiClickCallBack
import com.jalnoren.plugins.ad.AdDownloadComplianceDialog
import com.ralbetec.jalnoren.ad.core.AdConfig
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder
import com.ralbetec.jalnoren.ad.core.JalnoRenAd
import com.ralbetec.jalnoren.base.proxy.AnalysisManager
import com.ralbetec.jalnoren.base.proxy.LogUtil

/** The ad base plugin's access object. */
class AdBasePao {
    companion object {
        /**
         * Starts the ad SDK once consent allows ads: JalnoRenAd set up with the app's AdConfig (its
         * click actions, download dialog and analytics as its recorder), which fetches the placements
         * from the ad server.
         */
        fun initAdSDK() {
            LogUtil.d("AdBasePao", "initAdSDK")
            // When App.get() gives null, nothing is started and the SDK is left as it was.
            val app = App.get() ?: return
            // The SAM-converted IAnalyticsEventRecorder hands each SDK event id and value
            // unchanged to AnalysisManager.recordEvent.
            JalnoRenAd.getInstance().init(app, AdConfig().setDebug(app.debug)
                    .setApiClickCallBack(AdApiClickCallBack())
                    .setDownloadComplianceDialogView(AdDownloadComplianceDialog())
                    .setAnalyticsEventRecorder(IAnalyticsEventRecorder { eventId, value -> AnalysisManager.recordEvent(eventId, value) }))
        }
    }
}
