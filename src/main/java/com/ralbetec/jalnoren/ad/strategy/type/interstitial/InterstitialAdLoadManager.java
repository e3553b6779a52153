/*
 * Returns the interstitial load manager registered for a placement and page tag, creating and
 * registering one when none of this type exists. The base class obtains its
 * InterstitialMediationManager through createMediationManager. That mediation manager gets the
 * load context's listener and also this manager as its cache callback. show forwards to it and
 * informs the base class only after a successful show. Debug logs record identity hashes so
 * individual mediation manager instances can be told apart.
 */
package com.ralbetec.jalnoren.ad.strategy.type.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;

public class InterstitialAdLoadManager extends BaseAdManager<AdParam.Interstitial> {

    private InterstitialAdLoadManager(Context context, String placementId, String pageTag) {
        super(context, placementId, pageTag);
    }

    /**
     * Lookup and storage both use placementId plus pageTag. A manager of another ad type under
     * those keys is replaced, not reused.
     */
    public static InterstitialAdLoadManager getOrCreate(Context context, String placementId, String pageTag) {
        BaseAdManager baseAdManager = ParamManager.getInstance().getAdManager(placementId, pageTag);
        if (baseAdManager == null || !(baseAdManager instanceof InterstitialAdLoadManager)) {
            baseAdManager = new InterstitialAdLoadManager(context, placementId, pageTag);
            ParamManager.getInstance().putAdManager(placementId, pageTag, baseAdManager);
        }
        return (InterstitialAdLoadManager) baseAdManager;
    }

    @Override
    public BaseMediationManager createMediationManager(AdLoadContext adLoadContext) {
        InterstitialMediationManager interstitialMediationManager = new InterstitialMediationManager(adLoadContext.getContext());
        interstitialMediationManager.setListener(adLoadContext.getListener());
        // This manager registers itself as the mediation manager's cache callback, which the
        // floating-banner and full-video managers do not do.
        interstitialMediationManager.setCacheCallback(this);
        // The log message is passed as a lambda, so the string with the identity hash is built
        // only if the logger invokes it.
        LogUtil.iP_debug(adTag, () -> "InterstitialAdLoadManager new interstitialMediationManager:" + System.identityHashCode(interstitialMediationManager));
        return interstitialMediationManager;
    }

    public boolean show(Activity activity, InterstitialEventListener eventListener) {
        if (mediationManager == null) {
            // A missing mediation manager is logged as an error, and false is returned without any
            // SDK call.
            LogUtil.eP(adTag, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        // The cast relies on mediationManager having been produced by createMediationManager
        // above.
        InterstitialMediationManager interstitialMediationManager = (InterstitialMediationManager) mediationManager;
        boolean show = interstitialMediationManager.show(activity, eventListener);
        if (show) {
            // The base class is informed only after a successful show.
            setMediationManagerAfterShow(mediationManager);
        }
        return show;
    }
}
