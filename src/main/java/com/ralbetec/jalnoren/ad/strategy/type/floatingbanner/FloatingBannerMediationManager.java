/*
 * Bridges the ad SDK's floating-banner callbacks to the strategy layer's load callback and to the
 * show-time event listener. loadAdWithCallback registers an SDK listener that turns a load into
 * callback.onSuccess and a request failure into callback.onFail. showActivityAd later fetches that
 * same SDK listener by param, attaches the caller's event listener, and asks the SDK to show.
 * Because of this, show, click, close and render-fail events reach the caller only after that
 * step. closeAd and destroyAd pass straight through to the SDK.
 */
package com.ralbetec.jalnoren.ad.strategy.type.floatingbanner;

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

public class FloatingBannerMediationManager extends BaseMediationManager<AdParam.FloatingBanner> {
    public FloatingBannerMediationManager(Context context) {
        super(AdParam.FloatingBanner.class, context);
    }

    @Override
    public void loadAdWithCallback(final Context context, final AdParam.Base param, final LoadCallback callback) {
        // The base call runs before the SDK load starts, so whatever the base class sets up for
        // this load exists before any SDK callback can arrive.
        super.loadAdWithCallback(context, param, callback);
        IAdListener.FloatingBannerListener floatingBannerListener = new IAdListener.FloatingBannerListener() {
            // Null until showActivityAd attaches one. Show-phase events that arrive before that are
            // dropped.
            private FloatingBannerEventListener adEventListener;

            @Override
            public void onLoad(AdProviderType providerType, BAdInfo adInfo) {
                if (callback != null) {
                    // No native bean list is passed for this ad type. The success report carries
                    // only the param captured from this load.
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
                // Request failures are the only SDK event here that reaches the load callback. The
                // SDK code becomes a string, so code 3 gives createError("501", "3", message).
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
                // Render failures go to the show listener, not the load callback, and use category
                // "312" with the same code-to-string conversion.
                if (adEventListener != null) {
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), message));
                }
            }

            @Override
            public void setAdEventListener(BaseAdEventListener adEventListener) {
                // The cast throws ClassCastException if a listener of another ad type is attached.
                // The show method below accepts only FloatingBannerEventListener.
                this.adEventListener = (FloatingBannerEventListener) adEventListener;
            }
        };
        // The SDK keeps this listener for this param, and showActivityAd fetches it back with the same
        // param.
        JalnoRenAd.getInstance().loadFloatingBanner(context, (AdParam.FloatingBanner) param, floatingBannerListener);
    }

    @Override
    protected void closeAd(Context context, AdParam.FloatingBanner param) {
        JalnoRenAd.getInstance().closeFloatingBanner(context, param);
    }

    @Override
    protected boolean showActivityAd(Activity activity, AdParam.FloatingBanner param, BaseAdEventListener baseAdEventListener,AdNativeBean adNativeBean) {
        IAdListener.FloatingBannerListener bannerListener = JalnoRenAd.getInstance().getFloatingBannerListener(param);
        // Attaching is skipped when the SDK holds no listener for this param or the caller gave
        // none. The show call is made either way.
        if (bannerListener != null && baseAdEventListener != null) {
            bannerListener.setAdEventListener(baseAdEventListener);
        }
        // Unlike the full-video path, the native bean is forwarded to the SDK's show call.
        return JalnoRenAd.getInstance().showFloatingBanner(activity, param, baseAdEventListener,adNativeBean);
    }

    /**
     * Narrows the base show to the floating-banner listener type, which matches the cast in the
     * SDK listener's setAdEventListener.
     */
    public boolean show(Activity activity, FloatingBannerEventListener adEventListener) {
        return super.show(activity, adEventListener);
    }

    @Override
    public void destroyAd(Context context, AdParam.FloatingBanner param) {
        JalnoRenAd.getInstance().destroyFloatingBanner(context, param);
    }
}
