/*
 * Keeps one video patch manager per app key and placement in ParamManager and builds a
 * VideoPatchMediationManager for each load context. Loading goes through the inherited
 * BaseAdManager methods, since this class adds no load entry point of its own. show goes through
 * the current mediation manager and records it only when the show succeeds.
 */
package com.ralbetec.jalnoren.ad.strategy.type.videopatch;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;

/**
 * 视频贴片广告策略类（逻辑层位于 VideoPatchMediationManager 类中）
 */
public class VideoPatchStrategy extends BaseAdManager<AdParam.VideoPatch> {

    private VideoPatchStrategy(Context context, String tagId, String adTag) {
        super(context, tagId, adTag);
    }

    public static VideoPatchStrategy getInstance(Context context, String appKey, String placementId) {
        BaseAdManager manager = ParamManager.getInstance().getAdManager(appKey, placementId);
        // A stored manager of another type under the same keys is replaced by a new
        // VideoPatchStrategy.
        if (manager == null || !(manager instanceof VideoPatchStrategy)) {
            // appKey and placementId fill the tagId and adTag constructor parameters, in that
            // order.
            manager = new VideoPatchStrategy(context, appKey, placementId);
            ParamManager.getInstance().putAdManager(appKey, placementId, manager);
        }
        return (VideoPatchStrategy) manager;
    }

    @Override
    public BaseMediationManager createMediationManager(AdLoadContext loadContext) {
        BaseMediationManager<AdParam.VideoPatch> baseMediationManager =
                new VideoPatchMediationManager(loadContext.getContext());
        // The new manager reports load outcomes to the listener carried by the load context.
        baseMediationManager.setListener(loadContext.getListener());
        return baseMediationManager;
    }

    /**
     * 展示广告
     *
     * @param activity      传入Activty对象
     * @param lastContainer 广告容器
     */
    public boolean show(Activity activity, ViewGroup lastContainer,
                        VideoPatchEventListener adEventListener) {
        // With no mediation manager yet, show logs under adTag and returns false.
        if (mediationManager == null) {
            LogUtil.eP(adTag, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        // The cast expects the manager built by createMediationManager.
        VideoPatchMediationManager manager = (VideoPatchMediationManager) mediationManager;
        boolean result = manager.show(activity, lastContainer, adEventListener);
        // Only a successful show records the manager through setMediationManagerAfterShow.
        if (result) {
            setMediationManagerAfterShow(mediationManager);
        }
        return result;
    }
}
