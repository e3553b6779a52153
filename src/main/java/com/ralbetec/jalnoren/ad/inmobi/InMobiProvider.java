/*
 * Maps each ad request type to an InMobi-backed helper for the core to drive; splash and
 * video-patch requests reuse the InMobi native helper inside the core's generic native wrappers.
 */
package com.ralbetec.jalnoren.ad.inmobi;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseNativeHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeSplashHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper._native.BaseNativeVideoPatchHelper;
import com.ralbetec.jalnoren.ad.inmobi.helper.InMobiNativeHelper;
import com.ralbetec.jalnoren.ad.inmobi.helper.InMobiRewardVideoHelper;
import com.ralbetec.jalnoren.ad.inmobi.helper.InmobiBannerHelper;
import com.ralbetec.jalnoren.ad.inmobi.helper.InmobiInterstitialHelper;

/**
 * The InMobi adapter: banners (floating ones too), interstitials (and full-screen videos), rewarded
 * videos and native ads; a native ad shown as splash or video patch. Banners, interstitials and
 * rewarded videos also answer client-side price requests.
 */
public class InMobiProvider extends BaseAdProvider {

    /**
     * A new helper is built on every call.
     */
    @Override
    protected BaseHelper createHelper(Context context, AdParam.Base param) {
        // Checked in order with instanceof, so a param type that extends one of these classes gets
        // the first matching helper.
        if (param instanceof AdParam.Banner) {
            return new InmobiBannerHelper(context);
        }
        if (param instanceof AdParam.Interstitial) {
            return new InmobiInterstitialHelper(context);
        }
        if (param instanceof AdParam.RewardVideo) {
            return new InMobiRewardVideoHelper(context);
        }
        if (param instanceof AdParam.Native) {
            return new InMobiNativeHelper(context);
        }
        if (param instanceof AdParam.Splash) {
            // The anonymous wrapper only chooses which native helper to use; the ctx it receives
            // is passed straight to that helper.
            return new BaseNativeSplashHelper(context) {
                @Override
                public BaseNativeHelper getNativeHelper(Context ctx) {
                    return new InMobiNativeHelper(ctx);
                }
            };
        }
        if (param instanceof AdParam.VideoPatch) {
            return new BaseNativeVideoPatchHelper(context) {
                @Override
                public BaseNativeHelper getNativeHelper(Context ctx) {
                    return new InMobiNativeHelper(ctx);
                }
            };
        }
        // Any other param type gets null, meaning this provider builds no helper for it.
        return null;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
