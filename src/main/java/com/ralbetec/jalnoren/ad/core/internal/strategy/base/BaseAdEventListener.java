/*
 * Declares the callbacks that report a shown ad's display, tap, close and render failure, each
 * with that ad's info.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.base;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.BAdInfo;

/**
 * The events of a shown ad, as the caller of a show receives them.
 */
public interface BaseAdEventListener {
    void onShow(BAdInfo adInfo);

    void onClick(BAdInfo adInfo);

    void onClose(BAdInfo adInfo);

    void onRenderFail(BAdInfo adInfo, AdError error);
}
