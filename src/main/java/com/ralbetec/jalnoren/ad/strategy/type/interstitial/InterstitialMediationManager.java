/*
 * Routes the SDK's interstitial callbacks into the strategy layer. Load success and request
 * failure go to the LoadCallback, and show, click, close and render-fail go to the caller's
 * InterstitialEventListener. loadAdWithCallback registers one SDK listener per load.
 * showActivityAd looks it up by activity and param, attaches the event listener, and asks the SDK
 * to show with the native bean. Close events are also passed to the AdEventManager's handler. Most
 * steps log identity hashes of the mediation manager, the event listener and the SDK listener, so
 * a maintainer can match which instances took part in a given load, show and close.
 */
package com.ralbetec.jalnoren.ad.strategy.type.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.StackTraceUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdErrorFactory;
import com.ralbetec.jalnoren.ad.strategy.event.AdEventManager;

public class InterstitialMediationManager extends BaseMediationManager<AdParam.Interstitial> {
    public InterstitialMediationManager(Context context) {
        super(AdParam.Interstitial.class, context);
    }

    @Override
    public void loadAdWithCallback(final Context context, final AdParam.Base param, final LoadCallback callback) {
        // The base setup runs before the SDK load is started, so it exists before any SDK
        // callback.
        super.loadAdWithCallback(context, param, callback);
        LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager loadAd InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this));
        IAdListener.InterstitialListener interstitialListener = new IAdListener.InterstitialListener() {
            // Null until showActivityAd attaches a listener. Show, click and close events that arrive
            // before that are not forwarded to it.
            private InterstitialEventListener adEventListener;

            @Override
            public void onLoad(AdProviderType providerType, BAdInfo adInfo) {
                // The identity hash of adEventListener is 0 while no event listener has been
                // attached, which shows in this log when onLoad precedes a show.
                LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager onLoad InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this) + ",mAdEventListener:" + System.identityHashCode(this.adEventListener));
                if (callback != null) {
                    // Unlike the floating-banner and full-video paths, success carries the native
                    // bean list taken from the SDK's ad info.
                    callback.onSuccess(param, adInfo.getAdNativeBeanListForLoad());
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
                LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager onClose InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this) + ",mAdEventListener:" + System.identityHashCode(this.adEventListener));
                if (adEventListener != null) {
                    adEventListener.onClose(adInfo);
                }
                // The AdEventManager handler is told about every close, even when no event
                // listener was attached to receive it.
                AdEventManager.getInstance().getEventHandler().interstitialClose(param);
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
                if (callback != null) {
                    // Request failures are the only route to callback.onFail here. SDK code 12
                    // with message m becomes createError("501", "12", m).
                    callback.onFail(AdErrorFactory.createError("501", String.valueOf(code), message));
                }
            }

            @Override
            public void onShow(AdProviderType providerType, BAdInfo adInfo) {
                LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager onShow InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this) + ",mAdEventListener:" + System.identityHashCode(this.adEventListener));
                if (adEventListener != null) {
                    adEventListener.onShow(adInfo);
                }
            }

            @Override
            public void onRenderFail(AdProviderType providerType, BAdInfo adInfo, int code, String message) {
                if (adEventListener != null) {
                    // Render failures go to the event listener under category "312" and never
                    // reach the load callback.
                    adEventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), message));
                }
            }

            @Override
            public void setAdEventListener(BaseAdEventListener adEventListener) {
                // The cast throws ClassCastException if a non-interstitial listener is attached.
                // Calling the typed show method below ensures the right type on that path.
                this.adEventListener = (InterstitialEventListener) adEventListener;
                // Stack printing is keyed by placementId, so each attach can be traced back to its
                // caller next to the identity-hash log that follows.
                StackTraceUtil.printStack(placementId);
                LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager setAdEventListener InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this) + ",mAdEventListener:" + System.identityHashCode(this.adEventListener) + ",interstitialListener:" + System.identityHashCode(this));
            }
        };
        LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager loadAd interstitialListener:" + System.identityHashCode(interstitialListener));
        // The SDK keeps this listener, and showActivityAd fetches it back through the activity and param.
        JalnoRenAd.getInstance().loadInterstitial(context, (AdParam.Interstitial) param, interstitialListener);
    }

    @Override
    protected void closeAd(Context context, AdParam.Interstitial param) {
        JalnoRenAd.getInstance().closeInterstitial(context, param);
    }

    @Override
    protected boolean showActivityAd(Activity activity, AdParam.Interstitial param, BaseAdEventListener baseAdEventListener,AdNativeBean adNativeBean) {
        // Unlike the other ad types, the stored SDK listener is looked up by activity as well as
        // param.
        IAdListener.InterstitialListener interstitialListener = JalnoRenAd.getInstance().getInterstitialListener(activity, param);
        LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager show InterstitialMediationManager " + System.identityHashCode(InterstitialMediationManager.this) + ",adEventListener:" + System.identityHashCode(baseAdEventListener) + ",interstitialListener:" + System.identityHashCode(interstitialListener));
        // No attach happens if the SDK has no listener stored, or if the caller passed none. The
        // show request is sent regardless.
        if (interstitialListener != null && baseAdEventListener != null) {
            interstitialListener.setAdEventListener(baseAdEventListener);
        }
        // The native bean is forwarded, so the SDK can show the specific ad that was loaded.
        return JalnoRenAd.getInstance().showInterstitial(activity, param, baseAdEventListener,adNativeBean);
    }

    /**
     * Limits the listener to InterstitialEventListener and logs its identity hash before the base
     * show runs, for comparison with the hash later seen in setAdEventListener.
     */
    public boolean show(Activity activity, InterstitialEventListener adEventListener) {
        LogUtil.iP_debug(placementId, () -> "InterstitialMediationManager show InterstitialMediationManager:" + System.identityHashCode(InterstitialMediationManager.this) + ",mAdEventListener:" + System.identityHashCode(adEventListener));
        return super.show(activity, adEventListener);
    }

    @Override
    public void destroyAd(Context context, AdParam.Interstitial param) {
        // destroyAd goes to the SDK's destroy call, separate from closeAd's close call above.
        JalnoRenAd.getInstance().destroyInterstitial(context, param);
    }
}
