/*
 * Interstitial ad helper built on the shared native interstitial flow, using OwnNativeHelper as
 * its native implementation. On close, it releases the placement's video and audio entries before
 * handing the close to the base class.
 */
package com.ralbetec.jalnoren.ad.own.helper.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.apibase.util.AudioHelper;
import com.ralbetec.jalnoren.ad.apibase.util.VideoHelper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeInterstitialHelper;
import com.ralbetec.jalnoren.ad.own.helper.OwnNativeHelper;

public class HybridInterstitialHelper extends BaseNativeInterstitialHelper {

    public HybridInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        return new OwnNativeHelper(context);
    }

    @Override
    public void callbackInterstitialClose(AdParam.Base base, IAdListener.InterstitialListener listener) {
        // Both releases run before the base close callback; moving them after super changes the
        // state the base callback runs against.
        VideoHelper.getDefault().release(getPlacementId());
        AudioHelper.getDefault().release(getPlacementId());
        super.callbackInterstitialClose(base, listener);
    }
}
