package com.ralbetec.jalnoren.ad.strategy.type.splash;

import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

/**
 * 开屏广告事件监听器
 */
public interface SplashEventListener extends BaseAdEventListener {
    /**
     * 跳过广告时回调
     */
    void onSkip(BAdInfo bAdInfo);

    /**
     * 倒计时结束
     */
    void onTimeOver(BAdInfo bAdInfo);

}
