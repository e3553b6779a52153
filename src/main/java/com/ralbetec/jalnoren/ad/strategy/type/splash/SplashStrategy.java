/*
 * Gives each app key and placement one splash manager, cached in ParamManager, and turns its loads
 * and shows into calls on a SplashMediationManager built per load. loadAd wraps the caller's
 * SplashLoadHandler in an AdLoadListener. It also keeps the handler so that onRequestStart can
 * pass the request id on, which the handler's timeout later reports. show goes through the current
 * mediation manager and records it only on success. releaseManager removes a past manager by key
 * and closes out its request as timed out.
 */
package com.ralbetec.jalnoren.ad.strategy.type.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadListener;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;

import java.util.List;

/**
 * Description: 开屏广告广告策略类（逻辑层位于 SplashMediationManager 类中）
 */
public class SplashStrategy extends BaseAdManager<AdParam.Splash> {
    /**
     * Holds the handler from the latest loadAd; a newer load replaces it, so request ids go to the
     * newest handler.
     */
    private SplashLoadHandler loadCallback;

    private SplashStrategy(Context context, String tagId, String adTag) {
        super(context, tagId, adTag);
    }

    public static SplashStrategy getInstance(Context context, String appKey, String placementId) {
        BaseAdManager manager = ParamManager.getInstance().getAdManager(appKey, placementId);
        // An entry of another type stored under the same key pair is replaced by a new
        // SplashStrategy.
        if (manager == null || !(manager instanceof SplashStrategy)) {
            // appKey and placementId fill the tagId and adTag constructor parameters, in that
            // order.
            manager = new SplashStrategy(context, appKey, placementId);
            ParamManager.getInstance().putAdManager(appKey, placementId, manager);
        }
        return (SplashStrategy) manager;
    }

    @Override
    public BaseMediationManager createMediationManager(
            AdLoadContext loadContext) {
        BaseMediationManager<AdParam.Splash> baseMediationManager =
                new SplashMediationManager(loadContext.getContext());
        // Each load context gets its own mediation manager, wired to that context's load listener.
        baseMediationManager.setListener(loadContext.getListener());
        return baseMediationManager;
    }

    /**
     * 加载广告
     *
     * @param context          上下文
     * @param adParam          开屏广告加载参数
     * @param loadHandler      加载状态监听
     * @param isAutoRefresh    是否自动刷新
     */
    public void loadAd(Context context, AdPlacement adPlacement, AdParam.Splash adParam
            , SplashLoadHandler loadHandler, boolean isAutoRefresh) {
        this.loadCallback = loadHandler;
        AdLoadListener listener = new AdLoadListener() {
            @Override
            public void onFail(AdError error) {
                // The handler lets only the first of fail, load and timeout through, so any later
                // result is ignored there.
                loadHandler.onAdFail(error);
            }

            @Override
            public void onLoad(AdParam.Base base, AdPlacement.AdUnit adUnit,
                               List<AdNativeBean> adNativeBeanList) {
                loadHandler.onAdLoad(base, adUnit, adNativeBeanList);
            }

            @Override
            public void onAutoRefreshLoad() {
            }
        };
        AdLoadContext<AdParam.Splash> loadContext = new AdLoadContext<>(context, adPlacement,
                adParam,
                listener, isAutoRefresh);
        // The app context, not the given one, goes to loadAdInternal; the given context travels
        // inside loadContext.
        super.loadAdInternal(appContext, loadContext);
    }

    /**
     * 展示广告
     *
     * @param activity      传入Activty对象
     * @param lastContainer 广告容器
     */
    public boolean show(Activity activity, ViewGroup lastContainer,
                        SplashEventListener adEventListener) {
        if (mediationManager == null) {
            LogUtil.eP(adTag, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        SplashMediationManager manager = (SplashMediationManager) mediationManager;
        boolean result = manager.show(activity, lastContainer, adEventListener);
        // Only a successful show records the manager through setMediationManagerAfterShow.
        if (result) {
            setMediationManagerAfterShow(mediationManager);
        }
        return result;
    }

    @Override
    public void onRequestStart(String requestId) {
        if (loadCallback != null) {
            loadCallback.setRequestId(requestId);
        }
    }

    public void releaseManager(String keyId) {
        // A null or empty key does nothing, and an unknown key only triggers a remove that finds
        // nothing.
        if (!TextUtils.isEmpty(keyId)) {
            BaseMediationManager<AdParam.Splash> manager = historyMediationManagers.get(keyId);
            historyMediationManagers.remove(keyId);
            if (manager != null && manager instanceof SplashMediationManager) {
                ((SplashMediationManager) manager).reportTimeout();
                manager.cancelOvertimeTask();
            }
        }
    }
}
