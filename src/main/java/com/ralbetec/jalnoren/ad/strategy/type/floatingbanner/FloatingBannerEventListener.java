package com.ralbetec.jalnoren.ad.strategy.type.floatingbanner;

import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * banner广告事件回调
 *
 */
public interface FloatingBannerEventListener extends BaseAdEventListener {
}
