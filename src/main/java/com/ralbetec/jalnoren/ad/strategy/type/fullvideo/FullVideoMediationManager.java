/*
 * Connects the SDK's full-screen-video callbacks to the strategy layer. Load outcomes go to the
 * LoadCallback, and playback events go to the caller's FullVideoEventListener. loadAdWithCallback
 * registers an SDK listener per param. showActivityAd retrieves it by the same param, attaches the
 * event listener, and starts the show. Besides the shared show, click, close and render-fail
 * events, this type also forwards skip and video-cached events. closeAd makes no SDK call, while
 * destroyAd releases the ad through the SDK.
 */
package com.ralbetec.jalnoren.ad.strategy.type.fullvideo;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdErrorFactory;

public class FullVideoMediationManager extends BaseMediationManager<AdParam.FullVideo> {
    public FullVideoMediationManager(Context context) {
        super(AdParam.FullVideo.class, context);
    }

    @Override
    public void loadAdWithCallback(final Context context, final AdParam.Base param, final LoadCallback callback) {
        // The base setup runs first, before the SDK is asked to load, so it is in place before any
        // callback fires.
        super.loadAdWithCallback(context, param, callback);
        // The listener captures param and callback. Every event it receives is reported against
        // the exact param object used for this load.
        IAdListener.FullVideoListener fullVideoListener = new IAdListener.FullVideoListener() {
            // Stays null until showActivityAd attaches a listener. Skip, cache and other show events that
            // arrive earlier are dropped.
            private FullVideoEventListener adEventListener;

            @Override
            public void onLoad(AdProviderType providerType) {
                if (callback != null) {
                    // The SDK's onLoad here carries no ad info, so null is passed where other
                    // types could pass a native bean list.
                    callback.onSuccess(param, null);
                }
            }

            @Override
            public void onFail(AdProviderType providerType, int code, String message) {

            }

            @Override
            public void onFailAll(int code, String message) {

            }

            @Override
            public void onClose(AdProviderType providerType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onClose(adInfo);
                }
            }

            @Override
            public void onClick(AdProviderType providerType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onClick(adInfo);
                }
            }

            @Override
            public void onRequest(AdProviderType providerType) {

            }

            @Override
            public void onRequestFail(AdProviderType providerType, int code, String message) {
                // Only request failures notify the load callback. SDK code 7 with message m
                // becomes createError("501", "7", m).
                if (callback != null) {
                    callback.onFail(AdErrorFactory.createError("501", String.valueOf(code), message));
                }
            }

            @Override
            public void onShow(AdProviderType providerType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onShow(adInfo);
                }
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo adInfo, int code, String message) {
                if (adEventListener != null) {
                    // Render failures are reported to the event listener under category "312", not
                    // to the load callback.
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), message));
                }
            }

            @Override
            public void onSkip(AdProviderType providerType, BAdInfo adInfo) {
                // Skip and cache events exist only for this ad type, which is why
                // FullVideoEventListener adds onSkip and onVideoCached.
                if (adEventListener != null) {
                    adEventListener.onSkip(adInfo);
                }
            }

            @Override
            public void onVideoCached(AdProviderType providerType, BAdInfo adInfo) {
                if (adEventListener != null) {
                    adEventListener.onVideoCached(adInfo);
                }
            }

            @Override
            public void setAdEventListener(BaseAdEventListener adEventListener) {
                // Casting to FullVideoEventListener throws ClassCastException for a listener of
                // another type. The typed show method below keeps its own path to this type.
                this.adEventListener = (FullVideoEventListener) adEventListener;
            }
        };
        // The SDK stores this listener for the param, and showActivityAd retrieves it with the same param.
        JalnoRenAd.getInstance().loadFullVideo(context, (AdParam.FullVideo) param, fullVideoListener);
    }

    @Override
    protected void closeAd(Context context, AdParam.FullVideo param) {

    }

    @Override
    protected boolean showActivityAd(Activity activity, AdParam.FullVideo param, BaseAdEventListener baseAdEventListener,AdNativeBean adNativeBean) {
        IAdListener.FullVideoListener fullVideoListener = JalnoRenAd.getInstance().getFullVideoListener(param);
        // If the SDK has no listener stored for this param, or no event listener was given,
        // nothing is attached, but the SDK show still runs.
        if (fullVideoListener != null && baseAdEventListener != null) {
            fullVideoListener.setAdEventListener(baseAdEventListener);
        }
        // adNativeBean is not passed on. The SDK's full-video show takes only the activity, param
        // and event listener.
        return JalnoRenAd.getInstance().showFullVideo(activity, param, baseAdEventListener);
    }

    /**
     * Restricts the listener to FullVideoEventListener so skip and cache events have the methods
     * they need.
     */
    public boolean show(Activity activity, FullVideoEventListener adEventListener) {
        return super.show(activity, adEventListener);
    }

    @Override
    public void destroyAd(Context context, AdParam.FullVideo param) {
        JalnoRenAd.getInstance().destroyFullVideo(context, param);
    }
}
