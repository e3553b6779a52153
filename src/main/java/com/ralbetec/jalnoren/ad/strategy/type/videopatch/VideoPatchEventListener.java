package com.ralbetec.jalnoren.ad.strategy.type.videopatch;

import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * 视频贴片广告事件监听器
 */
public interface VideoPatchEventListener extends BaseAdEventListener {

    /**
     * 跳过广告时回调
     */
    void onSkip(BAdInfo bAdInfo);
}
