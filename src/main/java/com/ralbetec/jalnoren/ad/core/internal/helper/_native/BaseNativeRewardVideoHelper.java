/*
 * Shows a network's native ad as a full-screen reward video through a NativeFormatSupport for the
 * reward-video format. load stores the native helper that the support returns in mHelper, so a
 * subclass's mute can reach it. show covers the activity with close and mute buttons. On close,
 * complete and verify are sent before close only once the ad's video time has passed since the
 * show.
 */
package com.ralbetec.jalnoren.ad.core.internal.helper._native;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;

import java.util.List;

/**
 * A network's native ad shown as reward video: the native helper that getNativeHelper gives loads it.
 */
public abstract class BaseNativeRewardVideoHelper extends BaseRewardVideoHelper {
    /**
     * Null until load runs.
     */
    protected BaseNativeHelper mHelper;
    private final NativeFormatSupport support = new NativeFormatSupport(this, AdParam.HYBRID_TYPE_REWARD_VIDEO);
    private final NativeFormatSupport.Events events = new NativeFormatSupport.Events() {
        @Override
        public void onLoaded() {
            callbackRewardVideoLoad(mParam, mListener);
        }

        @Override
        public void onShow() {
            callbackRewardVideoShow(mParam, mListener);
        }

        @Override
        public void onClick() {
            callbackRewardVideoClick(mParam, mListener);
        }

        @Override
        public void onClose() {
            // Watching for the ad's video time earns the reward; a close before it earns none.
            if (support.videoTimePassed()) {
                // Example: a video time of 15000 shown at uptime 100000 puts the end at 115000, so
                // a close at 110000 sends only the close callback.
                callbackRewardVideoComplete(mParam, mListener);
                callbackRewardVideoVerify(mParam, mListener);
            }
            callbackRewardVideoClose(mParam, mListener);
        }

        @Override
        public void onMute() {
            // The support's mute button lands here. The base mute does nothing, so a subclass has
            // to override it.
            mute();
        }
    };

    public BaseNativeRewardVideoHelper(Context context) {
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

    @Override
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        super.load(context, param, listener);
        mHelper = support.load(context, getNativeHelper(context), param, listener, events);
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean) {
        // The bean is used when it is among the loaded ones; otherwise the first loaded bean is
        // shown.
        return support.show(activity, null, adNativeBean, true, events);
    }

    /**
     * Silences the ad's sound; the native helper's own way, where it has one.
     */
    protected void mute() {
    }

    @Override
    protected void destroyAd() {
        support.destroy();
    }
}
