/*
 * Shows a network's native ad as a splash through a NativeFormatSupport for the splash format. Its
 * base has no splash callbacks, so load itself stores mParam and mListener and sets the base param
 * before the native load. The callbackSplash methods pass each event to the listener with the
 * provider type and adInfo. show renders with a close button, whose press sends skip and then
 * close. After the param's timeout the view goes by itself, sending time-over and then close.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;

import java.util.List;

/**
 * A network's native ad shown as splash: the native helper that getNativeHelper gives loads it.
 */
public abstract class BaseNativeSplashHelper extends BaseHelper {
    protected AdParam.Splash mParam;
    protected IAdListener.SplashListener mListener;
    private final NativeFormatSupport support = new NativeFormatSupport(this, AdParam.HYBRID_TYPE_SPLASH);
    private final NativeFormatSupport.Events events = new NativeFormatSupport.Events() {
        @Override
        public void onLoaded() {
            callbackSplashLoad(mParam, mListener);
        }

        @Override
        public void onShow() {
            callbackSplashShow(mParam, mListener);
        }

        @Override
        public void onClick() {
            callbackSplashClick(mParam, mListener);
        }

        @Override
        public void onClose() {
            callbackSplashClose(mParam, mListener);
        }

        @Override
        public void onSkip() {
            // No callback method wraps skip and time-over; the listener is called directly.
            mListener.onSkip(mParam.getAdProviderType(), adInfo());
        }

        @Override
        public void onTimeOver() {
            mListener.onTimeOver(mParam.getAdProviderType(), adInfo());
        }
    };

    public BaseNativeSplashHelper(Context context) {
        super(context);
    }

    public abstract BaseNativeHelper getNativeHelper(Context context);

    @Override
    public boolean isLoaded() {
        return support.isLoaded();
    }

    @Override
    public List<AdNativeBean> getAdNativeBeanList() {
        return support.isLoaded() ? support.beans() : super.getAdNativeBeanList();
    }

    public void load(Context context, AdParam.Splash param, IAdListener.SplashListener listener) {
        // These must be set before support.load, because the events the native helper triggers
        // read them.
        mParam = param;
        mListener = listener;
        setBaseParam(param);
        support.load(context, getNativeHelper(context), param, listener, events);
    }

    public boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean) {
        // A null container puts the splash on the activity's decor view over a black background; a
        // given container gets a transparent one.
        return support.show(activity, container, adNativeBean, true, events);
    }

    public void callbackSplashLoad(AdParam.Base param, IAdListener.SplashListener listener) {
        listener.onLoad(param.getAdProviderType(), adInfo());
    }

    public void callbackSplashShow(AdParam.Base param, IAdListener.SplashListener listener) {
        listener.onShow(param.getAdProviderType(), adInfo());
    }

    public void callbackSplashClick(AdParam.Base param, IAdListener.SplashListener listener) {
        listener.onClick(param.getAdProviderType(), adInfo());
    }

    public void callbackSplashClose(AdParam.Base param, IAdListener.SplashListener listener) {
        listener.onClose(param.getAdProviderType(), adInfo());
    }

    @Override
    protected void destroyAd() {
        // Removes the shown view, if any, then destroys the native helper.
        support.destroy();
    }
}
