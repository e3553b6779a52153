/*
 * Lets a strategy report batches of priced and failed units to its manager, and then signal its
 * end.
 */
package com.ralbetec.jalnoren.ad.strategy.c2s;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;

import java.util.List;

public interface C2sStrategyListener {
    void onFinish();
    void onSuccess(List<AdPlacement.AdUnit> result);
    void onFailure(List<AdPlacement.AdUnit> result);
}
