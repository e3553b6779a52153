/*
 * Supplies the full-screen-video load manager for a placement and page tag, cached in the
 * ParamManager registry. getOrCreate returns the cached instance or registers a new one. The base
 * class calls createMediationManager to get a FullVideoMediationManager wired to the load
 * context's listener. show delegates to that mediation manager and informs the base class only
 * when the show succeeds.
 */
package com.ralbetec.jalnoren.ad.strategy.type.fullvideo;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;

public class FullVideoAdLoadManager extends BaseAdManager<AdParam.FullVideo> {

    private FullVideoAdLoadManager(Context context, String placementId, String pageTag) {
        super(context, placementId, pageTag);
    }

    /**
     * An entry of another ad type under the same keys counts as missing. For example, an
     * interstitial manager stored for the same placementId and pageTag is overwritten by a new
     * full-video manager.
     */
    public static FullVideoAdLoadManager getOrCreate(Context context, String placementId, String pageTag) {
        BaseAdManager baseAdManager = ParamManager.getInstance().getAdManager(placementId, pageTag);
        if (baseAdManager == null || !(baseAdManager instanceof FullVideoAdLoadManager)) {
            baseAdManager = new FullVideoAdLoadManager(context, placementId, pageTag);
            ParamManager.getInstance().putAdManager(placementId, pageTag, baseAdManager);
        }
        return (FullVideoAdLoadManager) baseAdManager;
    }

    @Override
    public BaseMediationManager createMediationManager(AdLoadContext adLoadContext) {
        // Each call yields a new mediation manager rather than reusing an earlier one.
        FullVideoMediationManager mediaionGroupManager = new FullVideoMediationManager(adLoadContext.getContext());
        mediaionGroupManager.setListener(adLoadContext.getListener());
        return mediaionGroupManager;
    }

    public boolean show(Activity activity, FullVideoEventListener eventListener) {
        // No mediation manager means nothing has been loaded, so the method returns false without
        // touching the SDK.
        if (mediationManager == null) {
            return false;
        }
        FullVideoMediationManager fullVideoMediationManager = (FullVideoMediationManager) mediationManager;
        boolean show = fullVideoMediationManager.show(activity, eventListener);
        // setMediationManagerAfterShow is reached only on a true result, so a failed show leaves
        // the base class state as it was.
        if (show) {
            setMediationManagerAfterShow(mediationManager);
        }
        return show;
    }

}
