/*
 * Video patch helper that runs the shared native video patch flow with OwnNativeHelper underneath.
 * Its only addition is releasing the placement's video and audio entries on close.
 */
package com.ralbetec.jalnoren.ad.own.helper.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.apibase.util.AudioHelper;
import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;
import com.ralbetec.jalnoren.ad.own.helper.OwnNativeHelper;

public class HybridVideoPatchHelper extends BaseNativeVideoPatchHelper {

    public HybridVideoPatchHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new OwnNativeHelper(context);
    }

    @Override
    public void callbackVideoPatchClose(AdParam.Base base, IAdListener.VideoPatchListener listener) {
        // Releases happen before super.callbackVideoPatchClose, so the base callback runs after
        // both VideoHelper and AudioHelper have been told to release this placement.
        VideoHelper.getDefault().release(getPlacementId());
        AudioHelper.getDefault().release(getPlacementId());
        super.callbackVideoPatchClose(base, listener);
    }
}
