/*
 * Interstitial base helper. load records the param and listener and hands the param to BaseHelper,
 * and show needs only an activity. Each callback passes one event to the given listener, with the
 * provider type and a new BAdInfo.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;

public abstract class BaseInterstitialHelper extends BaseHelper {
    protected AdParam.Interstitial mParam;
    protected IAdListener.InterstitialListener mListener;

    public BaseInterstitialHelper(Context context) {
        super(context);
    }

    /**
     * Records state only; subclasses make the request, and BaseHelper's getPlacementId depends on
     * the setBaseParam call here.
     */
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        mParam = param;
        mListener = listener;
        setBaseParam(param);
    }

    /**
     * Implementations can screen the activity and load state with checkShowLimit, which reports
     * any refusal itself.
     */
    public abstract boolean show(Activity activity, AdNativeBean adNativeBean);

    public void callbackInterstitialLoad(AdParam.Base param, IAdListener.InterstitialListener listener) {
        listener.onLoad(param.getAdProviderType(), adInfo());
    }

    public void callbackInterstitialShow(AdParam.Base param, IAdListener.InterstitialListener listener) {
        listener.onShow(param.getAdProviderType(), adInfo());
    }

    public void callbackInterstitialClick(AdParam.Base param, IAdListener.InterstitialListener listener) {
        listener.onClick(param.getAdProviderType(), adInfo());
    }

    public void callbackInterstitialClose(AdParam.Base param, IAdListener.InterstitialListener listener) {
        listener.onClose(param.getAdProviderType(), adInfo());
    }

    /**
     * The skipped flag is dropped, so the listener gets the same onClose whether or not the ad was
     * skipped.
     */
    public void callbackInterstitialClose(AdParam.Base param, IAdListener.InterstitialListener listener, boolean skipped) {
        callbackInterstitialClose(param, listener);
    }
}
