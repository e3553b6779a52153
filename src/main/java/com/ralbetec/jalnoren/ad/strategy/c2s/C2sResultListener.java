/*
 * Receives batches from C2sRequestManager: sorted successes, failures, then onFinish after the
 * final flush.
 */
package com.ralbetec.jalnoren.ad.strategy.c2s;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.List;

/**
 * Each callback gets the request's placementId.
 */
public interface C2sResultListener {
    void onFinish(String placementId);
    void onSuccess(String placementId, List<AdPlacement.AdUnit> result);
    void onFailure(String placementId, List<AdPlacement.AdUnit> result);
}
