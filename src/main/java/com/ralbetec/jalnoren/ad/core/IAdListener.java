/*
 * Defines the callbacks a network helper uses to report a load, show, click, close or failure back
 * to the mediation layer. BaseListener carries the common callbacks, and each format's listener
 * adds its own onLoad and extra events.
 */
package com.ralbetec.jalnoren.ad.core;

import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;

import java.util.List;

/**
 * Network helper to mediation callbacks, one listener a format. Every listener is an IAdListener,
 * so the helpers' shared callbacks take any of them.
 */
public interface IAdListener {

    /**
     * The callbacks every format shares.
     */
    interface BaseListener extends IAdListener {
        /**
         * onRequestFail is what the core itself calls when a param's network has no helper for the
         * param's format.
         */
        void onFail(AdProviderType adProviderType, int code, String msg);

        void onFailAll(int code, String msg);

        void onRequest(AdProviderType adProviderType);

        void onRequestFail(AdProviderType adProviderType, int code, String msg);

        void onShow(AdProviderType adProviderType, BAdInfo adInfo);

        void onClick(AdProviderType adProviderType, BAdInfo adInfo);

        void onClose(AdProviderType adProviderType, BAdInfo adInfo);

        void onRenderFail(AdProviderType adProviderType, BAdInfo adInfo, int code, String msg);

        /**
         * Lets the caller hand in an event listener after the fact; the core's Forward wrappers
         * pass it straight to the wrapped listener.
         */
        void setAdEventListener(BaseAdEventListener listener);
    }

    interface BannerListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, BAdInfo adInfo);
    }

    interface FloatingBannerListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, BAdInfo adInfo);
    }

    interface InterstitialListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, BAdInfo adInfo);
    }

    interface FullVideoListener extends BaseListener {
        /**
         * Unlike the other formats, this onLoad has no BAdInfo; JalnoRenAd's full-video wrapper
         * calls it and then calls onVideoCached with the interstitial's info.
         */
        void onLoad(AdProviderType adProviderType);

        void onSkip(AdProviderType adProviderType, BAdInfo adInfo);

        void onVideoCached(AdProviderType adProviderType, BAdInfo adInfo);
    }

    interface SplashListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, BAdInfo adInfo);

        void onSkip(AdProviderType adProviderType, BAdInfo adInfo);

        void onTimeOver(AdProviderType adProviderType, BAdInfo adInfo);
    }

    interface VideoPatchListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, BAdInfo adInfo);

        void onSkip(AdProviderType adProviderType, BAdInfo adInfo);
    }

    interface RewardVideoListener extends BaseListener {
        void onLoad(AdProviderType adProviderType, BAdInfo adInfo);

        void onComplete(AdProviderType adProviderType, BAdInfo adInfo);

        void onVerify(AdProviderType adProviderType, BAdInfo adInfo);
    }

    interface NativeListener extends BaseListener {
        /**
         * A native load reports the whole list of ad objects rather than a single BAdInfo.
         */
        void onLoad(AdProviderType adProviderType, List<AdNativeBean> adNativeBeans);
    }

    /**
     * Extends IAdListener directly rather than BaseListener, so a price listener receives only the
     * bid result and none of the failure callbacks.
     */
    interface IBiddingListener extends IAdListener {
        void onC2SBidResult(BiddingResult result);
    }
}
