/*
 * Fills the given track info with the request, placement, unit, format, hierarchy, reason, error
 * and time taken, then sends it as event code 3 through TrackingReporter. The caller's track info
 * is changed in place, so reusing it carries these values into later reports.
 */
package com.ralbetec.jalnoren.ad.strategy.manager;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;

/**
 * Reports a unit that could not be requested at all (load_fail).
 */
public class LoadFailReporter {

    public static void report(AdTrackInfo trackInfo, String requestId, String placementId, String unitId, int format,
                              int hierarchy, int reason, AdError error, long costMs) {
        trackInfo.setRequestId(requestId);
        trackInfo.setPlacementId(placementId);
        trackInfo.setAdUnitId(unitId);
        trackInfo.setFormat(format);
        trackInfo.setCurrentHierarchy(hierarchy);
        trackInfo.setReason(reason);
        trackInfo.setAdError(error);
        // The elapsed cost is stored in the fill time field.
        trackInfo.setFillTime(costMs);
        TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).reportFail(3, trackInfo);
    }
}
