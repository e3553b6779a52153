package com.ralbetec.jalnoren.ad.strategy.type.banner;

import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * Banner广告事件监听
 */
public interface BannerEventListener extends BaseAdEventListener
{
}
