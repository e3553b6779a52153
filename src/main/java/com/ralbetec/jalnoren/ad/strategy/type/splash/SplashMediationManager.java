/*
 * Drives one splash ad through load, show, close and destroy by calling the JalnoRenAd singleton.
 * Loading registers a SplashListenerAdapter together with the param. At show time the same adapter
 * is looked up from the param and given the caller's SplashEventListener, so provider callbacks
 * reach the load callback before the show and the event listener after it. The container passed to
 * show is kept in a field and copied into the param for rendering. Close, closeAd and destroyAd
 * clear it. reportTimeout marks the request as finished and sends a tracking error.
 */
package com.ralbetec.jalnoren.ad.strategy.type.splash;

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
import com.ralbetec.jalnoren.ad.strategy.event.AdEventManager;
import com.ralbetec.jalnoren.ad.strategy.manager.TrackingManager;
import com.ralbetec.jalnoren.ad.strategy.util.AdTrackUtil;

/**
 * 开屏广告广聚合逻辑类
 */
public class SplashMediationManager extends BaseMediationManager<AdParam.Splash> {
    // 模板渲染时是否有容器
    private ViewGroup container;

    public SplashMediationManager(Context context) {
        super(AdParam.Splash.class, context);
    }

    @Override
    public void loadAdWithCallback(Context context, AdParam.Base adParam, LoadCallback loadCallback) {
        super.loadAdWithCallback(context, adParam, loadCallback);
        // The anonymous subclass forwards the close to the event listener and then drops the
        // container.
        IAdListener.SplashListener listener = new SplashListenerAdapter(adParam, loadCallback) {
            @Override
            public void onClose(AdProviderType adProviderType, BAdInfo bAdInfo) {
                super.onClose(adProviderType, bAdInfo);
                container = null;
            }
        };
        LogUtil.iP_debug(placementId,
                () -> "SplashMediationManager loadSplash param:" + System.identityHashCode(adParam)
                        + " SplashMediationManager:" + System.identityHashCode(listener));
        // The listener is handed over with the param; showActivityAd later fetches it through
        // getSplashListener(adParam) to attach the event listener.
        JalnoRenAd.getInstance().loadSplash(context, (AdParam.Splash) adParam, listener);
    }

    @Override
    protected void closeAd(Context context, AdParam.Splash adParam) {
        JalnoRenAd.getInstance().closeSplash(context, adParam);
        // Both the param's copy and the field are cleared, so a later show must supply a container
        // again unless the ad is from WEMEDIA.
        if (adParam != null) {
            adParam.setContainer(null);
        }
        container = null;
    }

    /**
     * 显示开屏。需要传Container
     *
     * @param activity   Activity
     * @param container  把全屏布局放好内部的广告布局放在其内部
     *                   如布局为framelayout 需要保证container和framelayout大小一样
     * @param eventListener 开屏广告监听器
     */
    public boolean show(Activity activity, ViewGroup container,
                        SplashEventListener eventListener) {
        LogUtil.iP_debug(placementId,
                () -> "SplashMediationManager adEventListener " + System.identityHashCode(eventListener)
                        + " SplashMediationManager:" + System.identityHashCode(this));
        // Set before super.show so that showActivityAd, if reached, sees this container.
        this.container = container;
        return super.show(activity, eventListener);
    }

    @Override
    protected boolean showActivityAd(Activity activity, AdParam.Splash adParam,
                             BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        // A container is needed unless no bean is given or the bean comes from WEMEDIA. For
        // example, a null container with a WEMEDIA bean goes on to showSplash and leaves the
        // param's container untouched. A null container with a bean from any other provider logs
        // and returns false.
        if (container == null && adNativeBean != null
                && !AdProviderType.WEMEDIA.equals(adNativeBean.getAdProviderType())) {
            LogUtil.eP(placementId, "SDK", () -> "show mLastContainer is null");
            return false;
        }
        // Only a non-null container is copied, so one already on the param is never overwritten
        // with null here.
        if (adParam != null && container != null) {
            adParam.setContainer(container);
        }
        // This finds the adapter registered by loadAdWithCallback; if none is found, showSplash
        // still runs but no event listener is attached.
        IAdListener.SplashListener listener = JalnoRenAd.getInstance().getSplashListener(adParam);
        if (listener != null && adEventListener != null) {
            listener.setAdEventListener(adEventListener);
        }
        return JalnoRenAd.getInstance().showSplash(activity, adParam, adEventListener, adNativeBean);
    }

    @Override
    public void destroyAd(Context mContext, AdParam.Splash adParam) {
        JalnoRenAd.getInstance().destroySplash(mContext, adParam);
        if (adParam != null) {
            adParam.setContainer(null);
        }
        // Same clearing as closeAd, after destroySplash.
        container = null;
    }

    /**
     * Sends load success and request failure to requestCallback and display events to
     * eventListener. eventListener stays null until setAdEventListener is called, so display
     * callbacks that arrive earlier are dropped.
     */
    static class SplashListenerAdapter implements IAdListener.SplashListener {
        private SplashEventListener eventListener;
        private AdParam.Base adParam;
        private BaseMediationManager<AdParam.Splash>.LoadCallback requestCallback;

        public SplashListenerAdapter(AdParam.Base adParam,
                                     BaseMediationManager<AdParam.Splash>.LoadCallback requestCallback) {
            this.adParam = adParam;
            this.requestCallback = requestCallback;
        }

        @Override
        public void setAdEventListener(BaseAdEventListener adEventListener) {
            // Throws ClassCastException unless the listener given is a SplashEventListener.
            this.eventListener = (SplashEventListener) adEventListener;
        }

        @Override
        public void onShow(AdProviderType adProviderType, BAdInfo bAdInfo) {
            LogUtil.iP_debug(adParam.getPlacementId(),
                    () -> "SplashMediationManager loadAd onShow:" + System.identityHashCode(eventListener));
            if (this.eventListener != null) {
                this.eventListener.onShow(bAdInfo);
            }
        }

        @Override
        public void onClick(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (this.eventListener != null) {
                this.eventListener.onClick(bAdInfo);
            }
        }

        @Override
        //开屏专有
        public void onSkip(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (this.eventListener != null) {
                this.eventListener.onSkip(bAdInfo);
            }

            // The skip is reported to AdEventManager even when no event listener is attached;
            // bAdInfo must not be null here.
            AdEventManager.getInstance().getEventHandler().splashSkip(adParam, bAdInfo.getAdUnit());
        }

        @Override
        //开屏专有
        public void onTimeOver(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (this.eventListener != null) {
                this.eventListener.onTimeOver(bAdInfo);
            }
        }

        @Override
        public void onClose(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (this.eventListener != null) {
                this.eventListener.onClose(bAdInfo);
            }
        }

        @Override
        public void onLoad(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (requestCallback != null) {
                // Passes the list from getAdNativeBeanListForLoad to the callback, together with
                // the param this adapter was built with.
                requestCallback.onSuccess(adParam, bAdInfo.getAdNativeBeanListForLoad());
            }
        }

        /**
         * This adapter ignores per-provider failures, onFailAll and onRequest; onRequestFail is
         * its only failure path to the callback.
         */
        @Override
        public void onFail(AdProviderType adProviderType, int errCode, String errMsg) {
        }

        @Override
        public void onFailAll(int errCode, String errMsg) {
        }

        @Override
        public void onRequest(AdProviderType adProviderType) {
        }

        @Override
        public void onRequestFail(AdProviderType adProviderType, int errCode, String reason) {
            if (requestCallback != null) {
                // Wrapped by AdErrorFactory.createError with "501", the provider code as a string,
                // and the reason.
                requestCallback.onFail(AdErrorFactory.createError("501",
                        String.valueOf(errCode), reason));
            }
        }

        @Override
        public void onRenderFail(AdProviderType adProviderType, BAdInfo bAdInfo, int errCode, String reason) {
            if (eventListener != null) {
                // Render failures go to the event listener under "312", not to the load callback.
                eventListener.onRenderFail(bAdInfo,
                        AdErrorFactory.createError("312",
                                String.valueOf(errCode), reason));
            }
        }
    }

    /**
     * Called when the strategy releases this manager. It flags the request as over time and
     * finished through the inherited isOverTime and hasReturnResult. It then sends tracking error
     * "301", built from the inherited request fields, with null, 0 and null in the remaining
     * slots.
     */
    public void reportTimeout() {
        LogUtil.iP(placementId, "SDK", () -> "callbackTimeout");
        isOverTime = true;
        hasReturnResult = true;
        TrackingManager.reportError(AdTrackUtil.createTrackInfo(requestId,
                placementId, placement, null, providerNameList,
                hierarchyIndex, isC2SMode, 0, null), AdErrorFactory.createError("301"));
    }
}
