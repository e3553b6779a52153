/*
 * Shows a network's native ad as a full-screen interstitial through a NativeFormatSupport for the
 * interstitial format. load runs the base interstitial load, then the native load, and the
 * support's events reach the interstitial callbacks. show passes a null container, so the ad
 * covers the activity's decor view and gets a close button. A param with auto-close also ends the
 * ad after its timeout.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;

import java.util.List;

/**
 * A network's native ad shown as interstitial: the native helper that getNativeHelper gives loads it.
 */
public abstract class BaseNativeInterstitialHelper extends BaseInterstitialHelper {
    private final NativeFormatSupport support = new NativeFormatSupport(this, AdParam.HYBRID_TYPE_INTERSTITIAL);
    private final NativeFormatSupport.Events events = new NativeFormatSupport.Events() {
        @Override
        public void onLoaded() {
            callbackInterstitialLoad(mParam, mListener);
        }

        @Override
        public void onShow() {
            callbackInterstitialShow(mParam, mListener);
        }

        @Override
        public void onClick() {
            callbackInterstitialClick(mParam, mListener);
        }

        @Override
        public void onClose() {
            callbackInterstitialClose(mParam, mListener);
        }
    };

    public BaseNativeInterstitialHelper(Context context) {
        super(context);
    }

    public abstract BaseNativeHelper getNativeHelper(Context context);

    @Override
    public boolean isLoaded() {
        // False until load has given a native helper to the support and that helper reports itself
        // loaded.
        return support.isLoaded();
    }

    @Override
    public List<AdNativeBean> getAdNativeBeanList() {
        return support.isLoaded() ? support.beans() : super.getAdNativeBeanList();
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        super.load(context, param, listener);
        // getNativeHelper is called on every load, and the support keeps only the helper from the
        // latest call.
        support.load(context, getNativeHelper(context), param, listener, events);
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean) {
        return support.show(activity, null, adNativeBean, true, events);
    }

    /**
     * Takes the shown ad off the screen.
     */
    public void close() {
        // Only removes the view; unlike the close button or the show timer, it fires no close
        // callback.
        support.close();
    }

    @Override
    protected void destroyAd() {
        support.destroy();
    }
}
