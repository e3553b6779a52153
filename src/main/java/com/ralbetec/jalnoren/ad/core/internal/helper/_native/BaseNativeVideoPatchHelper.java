/*
 * Shows a network's native ad as a video patch through a NativeFormatSupport for the video-patch
 * format. load stores mParam and mListener and sets the base param itself before the native load.
 * The callbackVideoPatch methods pass events on with the provider type and adInfo. The param
 * drives the showing: the support carries its mute flag into the native request, picks the video
 * or picture show time and skip setting by the ad's mode, and delays the skip button by the skip
 * show time.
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
 * A network's native ad shown as video patch: the native helper that getNativeHelper gives loads it.
 */
public abstract class BaseNativeVideoPatchHelper extends BaseHelper {
    protected AdParam.VideoPatch mParam;
    protected IAdListener.VideoPatchListener mListener;
    private final NativeFormatSupport support = new NativeFormatSupport(this, AdParam.HYBRID_TYPE_VIDEO_PATCH);
    private final NativeFormatSupport.Events events = new NativeFormatSupport.Events() {
        @Override
        public void onLoaded() {
            callbackVideoPatchLoad(mParam, mListener);
        }

        @Override
        public void onShow() {
            callbackVideoPatchShow(mParam, mListener);
        }

        @Override
        public void onClick() {
            callbackVideoPatchClick(mParam, mListener);
        }

        @Override
        public void onClose() {
            callbackVideoPatchClose(mParam, mListener);
        }

        @Override
        public void onSkip() {
            // Sent by the skip button, before the close callback. This format keeps the empty
            // time-over default, so an elapsed show time sends only close.
            mListener.onSkip(mParam.getAdProviderType(), adInfo());
        }
    };

    public BaseNativeVideoPatchHelper(Context context) {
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

    public void load(Context context, AdParam.VideoPatch param, IAdListener.VideoPatchListener listener) {
        mParam = param;
        // Set before the native load, whose events read them.
        mListener = listener;
        setBaseParam(param);
        support.load(context, getNativeHelper(context), param, listener, events);
    }

    public boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean) {
        // Inside the support, the param's skip setting for the ad's mode replaces the closable
        // argument.
        return support.show(activity, container, adNativeBean, true, events);
    }

    public void callbackVideoPatchLoad(AdParam.Base param, IAdListener.VideoPatchListener listener) {
        listener.onLoad(param.getAdProviderType(), adInfo());
    }

    public void callbackVideoPatchShow(AdParam.Base param, IAdListener.VideoPatchListener listener) {
        listener.onShow(param.getAdProviderType(), adInfo());
    }

    public void callbackVideoPatchClick(AdParam.Base param, IAdListener.VideoPatchListener listener) {
        listener.onClick(param.getAdProviderType(), adInfo());
    }

    public void callbackVideoPatchClose(AdParam.Base param, IAdListener.VideoPatchListener listener) {
        listener.onClose(param.getAdProviderType(), adInfo());
    }

    @Override
    protected void destroyAd() {
        support.destroy();
    }
}
