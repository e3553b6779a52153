/*
 * Banner base helper. load keeps the banner param and listener in mParam and mListener and passes
 * the param to BaseHelper, which is what getPlacementId reads, so a subclass that overrides load
 * needs to keep this bookkeeping. show then renders into a container. Each callback forwards one
 * event to the given listener, with the param's provider type and a BAdInfo built fresh from the
 * current unit.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;

public abstract class BaseBannerHelper extends BaseHelper {
    protected AdParam.Banner mParam;
    protected IAdListener.BannerListener mListener;

    public BaseBannerHelper(Context context) {
        super(context);
    }

    /**
     * Records state only; making the network request is left to subclasses.
     */
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        mParam = param;
        mListener = listener;
        setBaseParam(param);
    }

    /**
     * Implementations can screen the activity, container and load state with
     * checkShowLimitWithContainer, which already reports any refusal through callbackRenderFail.
     */
    public abstract boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean);

    public void callbackBannerLoad(AdParam.Base param, IAdListener.BannerListener listener) {
        listener.onLoad(param.getAdProviderType(), adInfo());
    }

    public void callbackBannerShow(AdParam.Base param, IAdListener.BannerListener listener) {
        listener.onShow(param.getAdProviderType(), adInfo());
    }

    public void callbackBannerClick(AdParam.Base param, IAdListener.BannerListener listener) {
        listener.onClick(param.getAdProviderType(), adInfo());
    }

    public void callbackBannerClose(AdParam.Base param, IAdListener.BannerListener listener) {
        listener.onClose(param.getAdProviderType(), adInfo());
    }
}
