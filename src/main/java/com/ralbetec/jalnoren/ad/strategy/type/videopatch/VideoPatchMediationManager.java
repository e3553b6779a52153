/*
 * Runs a video patch ad through load, show, close and destroy with the JalnoRenAd singleton, in
 * the same shape as the splash manager but without logging or skip reporting. Loading registers a
 * VideoPatchListenerAdapter with the param. show stores the caller's container, and showActivityAd
 * fetches that adapter through getVideoPatchListener to attach the event listener before calling
 * showVideoPatch. The container lives in a field and in the param until close, closeAd or
 * destroyAd clears it.
 */
package com.ralbetec.jalnoren.ad.strategy.type.videopatch;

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

/**
 * 视频贴片广聚合逻辑类
 */
public class VideoPatchMediationManager
        extends BaseMediationManager<AdParam.VideoPatch> {
    // 模板渲染时是否有容器
    private ViewGroup container;

    public VideoPatchMediationManager(Context context) {
        super(AdParam.VideoPatch.class, context);
    }

    @Override
    public void loadAdWithCallback(Context context, AdParam.Base adParam,
                       LoadCallback loadCallback) {
        super.loadAdWithCallback(context, adParam, loadCallback);
        // The param must be an AdParam.VideoPatch for the cast in the load call. The subclass
        // clears the container after forwarding a close.
        IAdListener.VideoPatchListener adListener = new VideoPatchListenerAdapter(adParam,
                loadCallback) {
            @Override
            public void onClose(AdProviderType adProviderType,
                                BAdInfo bAdInfo) {
                super.onClose(adProviderType, bAdInfo);
                container = null;
            }
        };
        // The listener is handed over with the param; showActivityAd later fetches it through
        // getVideoPatchListener(adParam) to attach the event listener.
        JalnoRenAd.getInstance().loadVideoPatch(context,
                (AdParam.VideoPatch) adParam,
                adListener);
    }

    @Override
    protected void closeAd(Context context, AdParam.VideoPatch adParam) {
        JalnoRenAd.getInstance().closeVideoPatch(context, adParam);
        if (adParam != null) {
            // Clearing both copies means a later show must pass a container again unless the ad is
            // from WEMEDIA.
            adParam.setContainer(null);
        }
        this.container = null;
    }

    /**
     * 显示视频贴片。需要传Container
     *
     * @param activity   Activity
     * @param container  把全屏布局放好内部的广告布局放在其内部
     *                   如布局为framelayout 需要保证container和framelayout大小一样
     * @param eventListener 广告监听器
     */
    public boolean show(Activity activity, ViewGroup container,
                        VideoPatchEventListener eventListener) {
        // Set before super.show so that showActivityAd, if reached, sees this container.
        this.container = container;
        return super.show(activity, eventListener);
    }

    @Override
    protected boolean showActivityAd(Activity activity, AdParam.VideoPatch adParam,
                             BaseAdEventListener adEventListener, AdNativeBean adNativeBean) {
        // Without a container, only a null bean or a WEMEDIA bean may go on. For example, a null
        // container with a bean from any other provider logs and returns false before anything is
        // shown.
        if (container == null && adNativeBean != null
                && !AdProviderType.WEMEDIA.equals(adNativeBean.getAdProviderType())) {
            LogUtil.eP(placementId, "SDK", () -> "show mLastContainer is null");
            return false;
        }
        // A null container never overwrites one already set on the param.
        if (adParam != null && container != null) {
            adParam.setContainer(container);
        }
        // If no adapter was registered for this param, showVideoPatch still runs with no event
        // listener attached.
        IAdListener.VideoPatchListener listener = JalnoRenAd.getInstance()
                .getVideoPatchListener(adParam);
        if (listener != null && adEventListener != null) {
            listener.setAdEventListener(adEventListener);
        }
        return JalnoRenAd.getInstance().showVideoPatch(activity, adParam, adEventListener,
                adNativeBean);
    }

    @Override
    public void destroyAd(Context mContext, AdParam.VideoPatch adParam) {
        JalnoRenAd.getInstance().destroyVideoPatch(mContext, adParam);
        if (adParam != null) {
            adParam.setContainer(null);
        }
        container = null;
    }

    /**
     * Routes load success and request failure to requestCallback and display events to
     * eventListener. eventListener is null until setAdEventListener is called, so display events
     * that arrive earlier are dropped.
     */
    static class VideoPatchListenerAdapter implements IAdListener.VideoPatchListener {
        private VideoPatchEventListener eventListener;
        private AdParam.Base adParam;
        private BaseMediationManager<AdParam.VideoPatch>.LoadCallback requestCallback;

        public VideoPatchListenerAdapter(AdParam.Base adParam,
                                         BaseMediationManager<AdParam.VideoPatch>.LoadCallback requestCallback) {
            this.adParam = adParam;
            this.requestCallback = requestCallback;
        }

        @Override
        public void onLoad(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (requestCallback != null) {
                // bAdInfo must not be null; its load bean list goes to the callback with the param
                // held here.
                requestCallback.onSuccess(adParam, bAdInfo.getAdNativeBeanListForLoad());
            }
        }

        @Override
        public void setAdEventListener(BaseAdEventListener adEventListener) {
            // Throws ClassCastException unless the listener is a VideoPatchEventListener.
            this.eventListener = (VideoPatchEventListener) adEventListener;
        }

        @Override
        public void onShow(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (eventListener != null) {
                eventListener.onShow(bAdInfo);
            }
        }

        /**
         * This adapter forwards neither per-provider nor all-provider failures; onRequestFail is
         * its failure path to the callback.
         */
        @Override
        public void onFail(AdProviderType adProviderType, int errCode, String errMsg) {

        }

        @Override
        public void onFailAll(int errCode, String errMsg) {

        }

        @Override
        public void onClick(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (eventListener != null) {
                eventListener.onClick(bAdInfo);
            }
        }

        @Override
        public void onSkip(AdProviderType adProviderType, BAdInfo bAdInfo) {
            // Unlike splash, a skip is only forwarded and is not reported to AdEventManager.
            if (eventListener != null) {
                eventListener.onSkip(bAdInfo);
            }
        }

        @Override
        public void onClose(AdProviderType adProviderType, BAdInfo bAdInfo) {
            if (eventListener != null) {
                eventListener.onClose(bAdInfo);
            }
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
                        String.valueOf(errCode),
                        reason));
            }
        }

        @Override
        public void onRenderFail(AdProviderType adProviderType, BAdInfo bAdInfo,
                                 int errCode, String reason) {
            if (eventListener != null) {
                // Render failures go to the event listener under "312", not to the load callback.
                eventListener.onRenderFail(bAdInfo,
                        AdErrorFactory.createError("312",
                                String.valueOf(errCode), reason));
            }
        }
    }
}
