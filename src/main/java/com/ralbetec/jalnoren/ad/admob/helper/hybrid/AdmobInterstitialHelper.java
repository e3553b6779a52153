/*
 * Gives the native-interstitial base class an Admob native helper. Interstitials for Admob are
 * therefore built on native ads, and this class adds no other behaviour.
 */
package com.ralbetec.jalnoren.ad.admob.helper.hybrid;

import android.content.Context;

import com.ralbetec.jalnoren.ad.admob.helper.AdmobNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeInterstitialHelper;

/**
 * Admob插屏广告助手
 *
 */
public class AdmobInterstitialHelper extends BaseNativeInterstitialHelper {

    public AdmobInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    public BaseNativeHelper getNativeHelper(Context context) {
        // A new helper is made for the given context on each call.
        return new AdmobNativeHelper(context);
    }
}
