/*
 * Keeps one floating-banner load manager per placement and page tag in the ParamManager registry,
 * and hands showing to a FloatingBannerMediationManager. Callers obtain the instance through
 * getOrCreate. The base class builds the mediation manager through createMediationManager, which
 * wires in the load context's listener. show works only once a mediation manager exists, and it
 * reports a successful show back to the base class.
 */
package com.ralbetec.jalnoren.ad.strategy.type.floatingbanner;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;

public class FloatingBannerAdLoadManager extends BaseAdManager<AdParam.FloatingBanner> {

    private FloatingBannerAdLoadManager(Context context, String placementId, String pageTag) {
        super(context, placementId, pageTag);
    }

    /**
     * The registered manager is reused only when it already has this type. A missing entry is
     * replaced by a new instance that overwrites the registry entry, and so is an entry of another
     * ad type under the same placementId and pageTag.
     */
    public static FloatingBannerAdLoadManager getOrCreate(Context context, String placementId, String pageTag) {
        BaseAdManager baseAdManager = ParamManager.getInstance().getAdManager(placementId, pageTag);
        if (baseAdManager == null || !(baseAdManager instanceof FloatingBannerAdLoadManager)) {
            baseAdManager = new FloatingBannerAdLoadManager(context, placementId, pageTag);
            ParamManager.getInstance().putAdManager(placementId, pageTag, baseAdManager);
        }
        return (FloatingBannerAdLoadManager) baseAdManager;
    }

    @Override
    public BaseMediationManager createMediationManager(AdLoadContext adLoadContext) {
        // A fresh mediation manager is built on every call. It is bound to the context and
        // listener carried by this load's AdLoadContext.
        FloatingBannerMediationManager mediaionGroupManager = new FloatingBannerMediationManager(adLoadContext.getContext());
        mediaionGroupManager.setListener(adLoadContext.getListener());
        return mediaionGroupManager;
    }

    public boolean show(Activity activity, FloatingBannerEventListener eventListener) {
        // Returns false until a mediation manager has been set, so a load must come before any
        // show.
        if (mediationManager == null) {
            return false;
        }
        // The cast assumes mediationManager was produced by createMediationManager above.
        FloatingBannerMediationManager bannerMediationManager = (FloatingBannerMediationManager) mediationManager;
        boolean show = bannerMediationManager.show(activity, eventListener);
        if (show) {
            setMediationManagerAfterShow(mediationManager);
        }
        return show;
    }

}
