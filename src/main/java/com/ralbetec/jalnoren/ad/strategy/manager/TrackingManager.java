/*
 * Two static reporters that fill a track info and send it through TrackingReporter: reportError as
 * code 103 for a whole placement load, and reportUnit as code 3 for one unit. Both change the
 * caller's track info in place.
 */
package com.ralbetec.jalnoren.ad.strategy.manager;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.strategy.util.AdTrackUtil;

/**
 * Failure reports of a placement load and of the units a load leaves out.
 */
public class TrackingManager {

    /**
     * The placement failed to load (waterfall_load_fail) with this error.
     */
    public static void reportError(AdTrackInfo trackInfo, AdError error) {
        trackInfo.setAdError(error);
        TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).reportFail(103, trackInfo);
    }

    /**
     * A unit failed or was left out (load_fail) for this reason, after costMs.
     */
    public static void reportUnit(AdTrackInfo trackInfo, AdPlacement.AdUnit adUnit, int hierarchy, int reason, AdError error, long costMs) {
        // The unit's fields are copied first, so the fields set below win over any that
        // fillTrackUnit set.
        AdTrackUtil.fillTrackUnit(trackInfo, adUnit);
        // A negative hierarchy keeps the value already in the track info.
        if (hierarchy >= 0) {
            trackInfo.setCurrentHierarchy(hierarchy);
        }
        trackInfo.setReason(reason);
        trackInfo.setFillTime(costMs);
        trackInfo.setAdError(error);
        TrackingReporter.getInstance(JalnoRenAd.getInstance().getContext()).reportFail(3, trackInfo);
    }
}
