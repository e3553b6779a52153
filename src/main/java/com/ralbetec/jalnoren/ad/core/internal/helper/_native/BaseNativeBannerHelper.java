/*
 * Shows a network's native ad in a banner slot by handing the work to a NativeFormatSupport made
 * for the banner format. load first runs the base banner load, then gives the subclass's native
 * helper to the support, whose events reach the banner callbacks with mParam and mListener. show
 * renders into the given container with no close button. destroyAd removes the view and destroys
 * the native helper.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;

import java.util.List;

/**
 * A network's native ad shown as banner: the native helper that getNativeHelper gives loads it.
 */
public abstract class BaseNativeBannerHelper extends BaseBannerHelper {
    private final NativeFormatSupport support = new NativeFormatSupport(this, AdParam.HYBRID_TYPE_BANNER);
    /**
     * Maps the support's format-neutral events onto the banner callbacks. Skip, time-over and mute
     * keep the interface's empty defaults, since a banner has none of them.
     */
    private final NativeFormatSupport.Events events = new NativeFormatSupport.Events() {
        @Override
        public void onLoaded() {
            callbackBannerLoad(mParam, mListener);
        }

        @Override
        public void onShow() {
            callbackBannerShow(mParam, mListener);
        }

        @Override
        public void onClick() {
            callbackBannerClick(mParam, mListener);
        }

        @Override
        public void onClose() {
            callbackBannerClose(mParam, mListener);
        }
    };

    public BaseNativeBannerHelper(Context context) {
        super(context);
    }

    public abstract BaseNativeHelper getNativeHelper(Context context);

    @Override
    public boolean isLoaded() {
        return support.isLoaded();
    }

    @Override
    public List<AdNativeBean> getAdNativeBeanList() {
        // Before a load succeeds the support has no beans, so the base class's list is returned
        // instead.
        return support.isLoaded() ? support.beans() : super.getAdNativeBeanList();
    }

    @Override
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        super.load(context, param, listener);
        support.load(context, getNativeHelper(context), param, listener, events);
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean) {
        return support.show(activity, container, adNativeBean, false, events);
    }

    @Override
    protected void destroyAd() {
        support.destroy();
    }
}
