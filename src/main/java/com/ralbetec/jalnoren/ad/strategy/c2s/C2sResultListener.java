package com.ralbetec.jalnoren.ad.strategy.c2s;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.List;

/**
 * entryId receives the request's placementId in every callback.
 */
public interface C2sResultListener {
    void onFinish(String entryId);
    void onSuccess(String entryId, List<AdPlacement.AdUnit> result);
    void onFailure(String entryId, List<AdPlacement.AdUnit> result);
}
