/*
 * Keeps one banner strategy per appKey and adTag and connects it to a BannerAdProvider. obtain
 * reuses or replaces the cached manager in ParamManager. createMediationManager builds a provider
 * wired to the load context's listener, and showInContainer passes the container to the current
 * provider.
 */
package com.ralbetec.jalnoren.ad.strategy.type.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseAdManager;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdLoadContext;
import com.ralbetec.jalnoren.ad.strategy.manager.ParamManager;

public class BannerStrategy extends BaseAdManager<AdParam.Banner>
{
    private BannerStrategy(Context context, String appKey, String adTag)
    {
        super(context, appKey, adTag);

    }

    /**
     * Returns the cached manager when it is already a BannerStrategy; otherwise a new one replaces
     * the cache entry. Example: two calls with "k","t" return the same instance, and the second
     * call's context is ignored.
     */
    public static BannerStrategy obtain(Context context, String appKey, String adTag)
    {
        BaseAdManager manager = ParamManager.getInstance().getAdManager(appKey, adTag);
        if (null == manager || !(manager instanceof BannerStrategy))
        {
            manager = new BannerStrategy(context, appKey, adTag);
            ParamManager.getInstance().putAdManager(appKey, adTag, manager);
        }
        return (BannerStrategy) manager;
    }

    @Override
    public BaseMediationManager<AdParam.Banner> createMediationManager(AdLoadContext loadContext)
    {
        // Builds a new provider for each load context, with that context's listener, so each
        // provider keeps its own stored container.
        BaseMediationManager<AdParam.Banner> bannerAdProvider = new BannerAdProvider(loadContext.getContext());
        bannerAdProvider.setListener(loadContext.getListener());
        return bannerAdProvider;
    }

    public boolean showInContainer(Activity activity, ViewGroup adContainer, BannerEventListener listener)
    {
        // Without a provider there is nothing to show, so this returns false instead of throwing.
        if (mediationManager == null)
        {
            LogUtil.eP(adTag, "SDK", () -> "show mMediaionGroupManager is null");
            return false;
        }
        // This cast relies on mediationManager being a BannerAdProvider, the type that
        // createMediationManager produces.
        BannerAdProvider bannerAdProvider = (BannerAdProvider) mediationManager;
        boolean showResult = bannerAdProvider.showInContainer(activity, adContainer, listener);
        // setMediationManagerAfterShow runs only after a successful show and is never called when
        // the show fails.
        if (showResult)
        {
            setMediationManagerAfterShow(mediationManager);
        }
        return showResult;
    }
}
