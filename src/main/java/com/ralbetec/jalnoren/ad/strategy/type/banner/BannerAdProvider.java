/*
 * Runs banner ads for one mediation manager by handing loads, shows, closes and destroys to the
 * JalnoRenAd singleton. The target container is shared state: showInContainer stores it,
 * showActivityAd copies it into the param before showing, and closeAd, destroyAd and the load
 * listener's onClose clear it. Load results reach the base-class callback through
 * BannerAdListener. Click, show, close and render-failure events reach the caller's
 * BannerEventListener only after showActivityAd attaches it to the listener JalnoRenAd returns for
 * the param.
 */
package com.ralbetec.jalnoren.ad.strategy.type.banner;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.AdProviderType;
import com.ralbetec.jalnoren.ad.core.BAdInfo;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.base.BaseAdEventListener;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.base.BaseMediationManager;
import com.ralbetec.jalnoren.ad.strategy.common.AdErrorFactory;

public class BannerAdProvider extends BaseMediationManager<AdParam.Banner>
{

    /**
     * Container for the next show. Null means none has been chosen, which blocks non-WEMEDIA shows
     * in showActivityAd.
     */
    private ViewGroup mLastContainer;

    public BannerAdProvider(Context context)
    {
        super(AdParam.Banner.class, context);
    }

    /**
     * 关闭广告
     *
     * @param context
     * @param param   广告参数
     */
    @Override
    protected void closeAd(Context context, AdParam.Banner param)
    {
        // Closes through the SDK first, then detaches the container from both the param and this
        // provider, so a later show must supply a new one.
        JalnoRenAd.getInstance().closeBanner(context, param);
        if (null != param)
        {
            param.setContainer(null);
        }
        mLastContainer = null;
    }

    @Override
    public void loadAdWithCallback(Context context, AdParam.Base param, BaseMediationManager<AdParam.Banner>.LoadCallback callback)
    {
        // Base-class handling runs before the listener is built and the load begins.
        super.loadAdWithCallback(context, param, callback);

        // Anonymous subclass so that a close reported by the SDK also forgets the stored
        // container, matching closeAd.
        IAdListener.BannerListener iBannerListener = new BannerAdListener(param, callback)
        {
            @Override
            public void onClose(AdProviderType adProviderType, BAdInfo adInfo)
            {
                super.onClose(adProviderType, adInfo);
                mLastContainer = null;
            }

        };
        // The cast requires param to be an AdParam.Banner; any other AdParam.Base subtype throws
        // ClassCastException here.
        JalnoRenAd.getInstance().loadBanner(context, (AdParam.Banner) param, iBannerListener);
    }

    public boolean showInContainer(Activity activity, ViewGroup adContainer, BannerEventListener listener)
    {
        // The container is stored before show and kept even if show fails. showActivityAd refuses
        // non-WEMEDIA ads while no container is stored.
        mLastContainer = adContainer;
        return super.show(activity, listener);
    }

    @Override
    protected boolean showActivityAd(Activity activity, AdParam.Banner param, BaseAdEventListener adEventListener, AdNativeBean adNativeBean)
    {

        // Only a non-null bean from a provider other than WEMEDIA needs a container. With a null
        // bean or a WEMEDIA bean, the show continues even when no container is stored.
        if (null == mLastContainer &&
                adNativeBean != null &&
                !AdProviderType.WEMEDIA.equals(adNativeBean.getAdProviderType()))
        {
            LogUtil.eP(placementId, "SDK", () -> "show mLastContainer is null");
            return false;
        }
        // Copies the stored container into the param so showBanner renders into it. A null
        // container leaves the param's current container untouched.
        if (null != param && null != mLastContainer)
        {
            param.setContainer(mLastContainer);
        }
        // Hands the caller's listener to the banner listener the SDK holds for this param, so
        // later click, show, close and render-fail events reach it. If either one is null, the
        // events are not forwarded.
        IAdListener.BannerListener iBannerListener = JalnoRenAd.getInstance().getBannerListener(param);
        if (iBannerListener != null && adEventListener != null)
        {
            iBannerListener.setAdEventListener(adEventListener);
        }

        return JalnoRenAd.getInstance().showBanner(activity, param, adEventListener, adNativeBean);
    }

    /**
     * 销毁广告
     *
     * @param context
     * @param param   广告参数
     */
    @Override
    public void destroyAd(Context context, AdParam.Banner param)
    {
        // Same clearing order as closeAd, but goes through destroyBanner.
        JalnoRenAd.getInstance().destroyBanner(context, param);
        if (null != param)
        {
            param.setContainer(null);
        }
        mLastContainer = null;
    }


    /**
     * Bridges SDK banner callbacks. Load outcomes go to the LoadCallback given at construction,
     * and display events go to eventListener, which stays null until setAdEventListener runs, so
     * display events that arrive before then are dropped.
     */
    static class BannerAdListener implements IAdListener.BannerListener
    {


        private BaseMediationManager<AdParam.Banner>.LoadCallback callback;
        private BannerEventListener eventListener;
        private AdParam.Base param;


        public BannerAdListener(AdParam.Base param, BaseMediationManager<AdParam.Banner>.LoadCallback callback)
        {
            this.param = param;
            this.callback = callback;
        }

        @Override
        public void onClick(AdProviderType adProviderType, BAdInfo adInfo)
        {
            if (eventListener != null)
            {
                eventListener.onClick(adInfo);
            }
        }

        @Override
        public void onClose(AdProviderType adProviderType, BAdInfo adInfo)
        {
            if (eventListener != null)
            {
                eventListener.onClose(adInfo);
            }
        }

        @Override
        public void onFail(AdProviderType adProviderType, int errorCode, String errorMessage)
        {


        }

        @Override
        public void onFailAll(int code, String message)
        {

        }

        @Override
        public void onLoad(AdProviderType adProviderType, BAdInfo adInfo)
        {
            // Reports the load's native bean list together with the original param. A null adInfo
            // reports nothing.
            if (callback != null && adInfo != null)
            {
                callback.onSuccess(param, adInfo.getAdNativeBeanListForLoad());
            }


        }

        @Override
        public void onRenderFail(AdProviderType adProviderType, BAdInfo adInfo, int code, String message)
        {
            if (eventListener != null)
            {
                // Wraps the SDK code, as a string, and its message in an error created with "312".
                eventListener.onRenderFail(adInfo, AdErrorFactory.createError("312", String.valueOf(code), message));
            }

        }

        @Override
        public void onRequest(AdProviderType adProviderType)
        {

        }

        @Override
        public void onRequestFail(AdProviderType adProviderType, int errorCode, String errorMessage)
        {
            if (callback != null)
            {
                // A request failure becomes a load failure, built with "501" and the SDK error
                // code as a string.
                callback.onFail(AdErrorFactory.createError("501", String.valueOf(errorCode), errorMessage));
            }

        }

        @Override
        public void onShow(AdProviderType adProviderType, BAdInfo adInfo)
        {
            if (eventListener != null)
            {
                eventListener.onShow(adInfo);
            }

        }

        @Override
        public void setAdEventListener(BaseAdEventListener adEventListener)
        {
            // Any listener passed here must be a BannerEventListener, or the cast throws
            // ClassCastException.
            this.eventListener = (BannerEventListener) adEventListener;
        }
    }
}
