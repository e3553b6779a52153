/*
 * Creates and completes the AdTrackInfo records that follow an ad request. buildTrackInfo starts
 * one for a placement request and createTrackInfo derives one per unit. fillTrackInfo and
 * fillTrackUnit copy in the placement's format and the unit's fields, and startLoadTrack hands the
 * record to a BaseHelper before it loads. The three report methods only write the record to the
 * placement log, each under its own stage label.
 */
package com.ralbetec.jalnoren.ad.strategy.util;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

/**
 * Builds and fills the track info of a placement request and of each unit request.
 */
public class AdTrackUtil {

    /**
     * The track info of a placement request.
     */
    public static AdTrackInfo buildTrackInfo(String requestId, String placementId, AdPlacement placement, boolean preLoad, boolean autoRefresh) {
        AdTrackInfo info = new AdTrackInfo();
        info.setRequestId(requestId);
        info.setPlacementId(placementId);
        // A null placement leaves the format unset.
        if (placement != null) {
            info.setFormat(placement.getFormat());
        }
        info.setPreLoad(preLoad);
        info.setAutoRefresh(autoRefresh);
        return info;
    }

    /**
     * The track info of one unit's request within a placement request.
     */
    public static AdTrackInfo createTrackInfo(String requestId, String placementId, AdPlacement placement, AdProviderType adProviderType,
                                              String providerNames, int hierarchy, boolean isC2S, int hybridType, AdPlacement.AdUnit adUnit) {
        // Unit records always start with preLoad and autoRefresh false, whatever the placement
        // request had.
        AdTrackInfo info = buildTrackInfo(requestId, placementId, placement, false, false);
        info.setAdProviderType(adProviderType != null ? adProviderType.name() : null);
        info.setProviderNames(providerNames);
        info.setCurrentHierarchy(hierarchy);
        info.setC2s(isC2S);
        info.setHybridType(hybridType);
        // fillTrackUnit runs after the provider type and hybrid type are set, so when adUnit is
        // given, its own values replace the adProviderType and hybridType arguments.
        if (adUnit != null) {
            fillTrackUnit(info, adUnit);
        }
        return info;
    }

    public static void fillTrackInfo(AdPlacement placement, AdTrackInfo info, AdPlacement.AdUnit adUnit) {
        if (placement != null) {
            info.setFormat(placement.getFormat());
        }
        fillTrackUnit(info, adUnit);
    }

    public static void fillTrackUnit(AdTrackInfo info, AdPlacement.AdUnit adUnit) {
        // Either one being null leaves the record as it is, so callers may pass a missing unit.
        if (info == null || adUnit == null) {
            return;
        }
        info.setAdUnitId(adUnit.getUnitId());
        info.setAdProviderType(adUnit.getAdProviderType() != null ? adUnit.getAdProviderType().name() : null);
        info.setHybridType(adUnit.getHybridType());
        info.setPrice(adUnit.getPrice());
    }

    /**
     * Hands the helper its unit and track info for this load.
     */
    public static void startLoadTrack(Context context, AdPlacement placement, BaseHelper helper, AdTrackInfo info,
                                      AdPlacement.AdUnit adUnit, int hierarchy, boolean isFromHB) {
        // info and helper must not be null: fillTrackUnit tolerates a null info, but the setters
        // after it do not.
        fillTrackInfo(placement, info, adUnit);
        info.setCurrentHierarchy(hierarchy);
        info.setFromHB(isFromHB);
        helper.setAdUnit(adUnit);
        helper.setTrackingInfo(info);
    }

    public static void reportTrackEvent(Context context, AdTrackInfo info) {
        log("placement", info);
    }

    public static void postTrackInfo(Context context, AdTrackInfo info) {
        log("unit", info);
    }

    public static void saveTrackInfo(Context context, AdTrackInfo info) {
        log("show", info);
    }

    private static void log(String stage, AdTrackInfo info) {
        // Each line gives the stage, request id, provider type and unit id joined by an
        // underscore, the reason, and the error, which is empty when there is none.
        LogUtil.iP(info.getPlacementId(), "Track", () -> stage + " request:" + info.getRequestId() + ",unit:" + info.getAdProviderType()
                + "_" + info.getAdUnitId() + ",reason:" + info.getReason() + ",error:" + (info.getAdError() == null ? "" : info.getAdError().printStackTrace()));
    }
}
