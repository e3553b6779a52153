/*
 * Reward video helper on the shared native reward video flow, with OwnNativeHelper as its native
 * implementation. It adds muting through that helper and, on close, releases the placement's video
 * and audio only after the base close callback has run.
 */
package com.ralbetec.jalnoren.ad.own.helper.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.apibase.util.AudioHelper;
import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeRewardVideoHelper;
import com.ralbetec.jalnoren.ad.own.helper.OwnNativeHelper;

public class HybridRewardVideoHelper extends BaseNativeRewardVideoHelper {

    public HybridRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new OwnNativeHelper(context);
    }

    @Override
    protected void mute() {
        // Does nothing when no native helper is held. Otherwise the cast assumes mHelper is the
        // OwnNativeHelper type that getNativeHelper here creates; any other type would throw
        // ClassCastException.
        if (mHelper != null) {
            ((OwnNativeHelper) mHelper).muteVideo();
        }
    }

    @Override
    public void callbackRewardVideoClose(AdParam.Base base, IAdListener.RewardVideoListener listener) {
        // Unlike the splash, interstitial and video patch helpers, this helper runs the video and
        // audio releases after the base callback.
        super.callbackRewardVideoClose(base, listener);
        VideoHelper.getDefault().release(getPlacementId());
        AudioHelper.getDefault().release(getPlacementId());
    }
}
