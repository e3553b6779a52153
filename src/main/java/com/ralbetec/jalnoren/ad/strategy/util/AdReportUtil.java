/*
 * Writes the request and limit lines of ad placements through LogUtil, keyed by placement id.
 * report covers unit requests and their results; reportPlacementLimit and reportUnitLimit cover
 * the counters that kept a placement or unit from loading. Each message is built in a lambda, so
 * its text is put together only when LogUtil calls it.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * The request log of each placement: unit requests and results, and the limits that left a
 * placement or a unit out.
 */
public class AdReportUtil {

    public static void report(AdTrackInfo info, String stage, String result, String error) {
        // The line holds stage, result, provider type and unit id joined by an underscore, then
        // error; a null error prints as null.
        LogUtil.iP(info.getPlacementId(), "Report", () -> stage + " " + result + " " + info.getAdProviderType() + "_" + info.getAdUnitId() + " " + error);
    }

    public static void report(String placementId, AdPlacement.AdUnit adUnit, String stage, String result, String error) {
        LogUtil.iP(placementId, "Report", () -> stage + " " + result + " " + adUnit + " " + error);
    }

    public static void reportPlacementLimit(String placementId, AdTrackInfo info, String message, AdPlacement placement,
                                            int hourShow, int dayShow, int hourRequestFail) {
        // With hourShow 3, dayShow 10 and hourRequestFail 1, the line ends
        // "hourShow:3,dayShow:10,hourRequestFail:1".
        LogUtil.eP(placementId, "Limit", () -> message + " hourShow:" + hourShow + ",dayShow:" + dayShow + ",hourRequestFail:" + hourRequestFail);
    }

    public static void reportUnitLimit(String placementId, AdTrackInfo info, String message, AdPlacement.AdUnit adUnit,
                                       int hourShow, int dayShow, int hourRequestFail, int hourShowFail) {
        LogUtil.eP(placementId, "Limit", () -> message + " " + adUnit + " hourShow:" + hourShow + ",dayShow:" + dayShow
                + ",hourRequestFail:" + hourRequestFail + ",hourShowFail:" + hourShowFail);
    }
}
