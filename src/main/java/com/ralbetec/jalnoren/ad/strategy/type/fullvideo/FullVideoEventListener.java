package com.ralbetec.jalnoren.ad.strategy.type.fullvideo;

import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * 全屏视频广告事件监听
 *
 */
public interface FullVideoEventListener extends BaseAdEventListener {

    /**
     * 视频跳过，表示用户跳过了该视频
     */
    void onSkip(BAdInfo adInfo);

    /**
     * 视频缓存成功
     */
    void onVideoCached(BAdInfo adInfo);
}
