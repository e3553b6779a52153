package com.ralbetec.jalnoren.ad.strategy.type.interstitial;

import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * 插屏广告事件监听
 *
 */
public interface InterstitialEventListener extends BaseAdEventListener {

}
