/*
 * Splash ad helper that reuses the shared native splash flow, supplying OwnNativeHelper as the
 * native implementation and releasing the placement's video and audio when the splash closes.
 */
package com.ralbetec.jalnoren.ad.own.helper.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.apibase.util.AudioHelper;
import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.own.helper.OwnNativeHelper;

public class HybridSplashHelper extends BaseNativeSplashHelper {

    public HybridSplashHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new OwnNativeHelper(context);
    }

    @Override
    public void callbackSplashClose(AdParam.Base base, IAdListener.SplashListener listener) {
        // Video, then audio, are released for getPlacementId() before the base close callback
        // runs.
        VideoHelper.getDefault().release(getPlacementId());
        AudioHelper.getDefault().release(getPlacementId());
        super.callbackSplashClose(base, listener);
    }
}
