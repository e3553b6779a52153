/*
 * Picks which helper serves an ad request by the class of its parameter. Splash and video patch
 * have no AdMob helper of their own. Instead, generic native-based helpers are given
 * AdmobNativeHelper as their source of native ads.
 */
package com.ralbetec.jalnoren.ad.admob;

import android.content.Context;

import com.ralbetec.jalnoren.ad.admob.helper.AdmobBannerHelper;
import com.ralbetec.jalnoren.ad.admob.helper.AdmobInterstitialHelper;
import com.ralbetec.jalnoren.ad.admob.helper.AdmobNativeHelper;
import com.ralbetec.jalnoren.ad.admob.helper.AdmobRewardVideoHelper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;

/**
 * The AdMob adapter: banners (floating ones too), interstitials (and full-screen videos), rewarded
 * videos and native ads; a native ad shown as interstitial, splash or video patch.
 */
public class AdmobProvider extends BaseAdProvider {

    @Override
    protected BaseHelper createHelper(Context context, AdParam.Base param) {
        if (param instanceof AdParam.Banner) {
            return new AdmobBannerHelper(context);
        }
        if (param instanceof AdParam.Interstitial) {
            // Only the interstitial hybrid type gets the helper from the hybrid package, and every
            // other hybrid type gets the plain interstitial helper. The hybrid one is written
            // fully qualified because its simple name clashes with the imported
            // AdmobInterstitialHelper.
            return param.getHybridType() == AdParam.HYBRID_TYPE_INTERSTITIAL
                    ? new com.ralbetec.jalnoren.ad.admob.helper.hybrid.AdmobInterstitialHelper(context)
                    : new AdmobInterstitialHelper(context);
        }
        if (param instanceof AdParam.RewardVideo) {
            return new AdmobRewardVideoHelper(context);
        }
        if (param instanceof AdParam.Native) {
            return new AdmobNativeHelper(context);
        }
        if (param instanceof AdParam.Splash) {
            // The anonymous subclass supplies its native helper through getNativeHelper. That
            // helper is built on the context the base helper passes in, not on the outer one.
            return new BaseNativeSplashHelper(context) {
                @Override
                public BaseNativeHelper getNativeHelper(Context ctx) {
                    return new AdmobNativeHelper(ctx);
                }
            };
        }
        if (param instanceof AdParam.VideoPatch) {
            return new BaseNativeVideoPatchHelper(context) {
                @Override
                public BaseNativeHelper getNativeHelper(Context ctx) {
                    return new AdmobNativeHelper(ctx);
                }
            };
        }
        // A parameter of none of these classes gets no helper.
        return null;
    }

    @Override
    public String getVersion() {
        // Returns a fixed adapter version string.
        return "1.0";
    }
}
