/*
 * Creates the Unity Ads helper that matches an ad request's parameter type, starting the Unity Ads
 * SDK first when it reports itself uninitialized.
 */
package com.ralbetec.jalnoren.ad.unity;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.unity.helper.UnityBannerHelper;
import com.ralbetec.jalnoren.ad.unity.helper.UnityInterstitialHelper;
import com.ralbetec.jalnoren.ad.unity.helper.UnityRewardVideoHelper;
import com.unity3d.ads.UnityAds;

/**
 * The Unity Ads adapter: banners (floating ones too), interstitials (and full-screen videos) and
 * rewarded videos. Unity Ads is started with the unit's app id, the game id, before its first
 * helper.
 */
public class UnityProvider extends BaseAdProvider {

    @Override
    protected BaseHelper createHelper(Context context, AdParam.Base param) {
        // Once Unity Ads reports itself initialized, later helpers skip this call, so a different
        // app id on a later unit is not applied. The last argument leaves test mode off.
        if (!UnityAds.isInitialized()) {
            UnityAds.initialize(context, param.getAppId(), false);
        }
        if (param instanceof AdParam.Banner) {
            return new UnityBannerHelper(context);
        }
        if (param instanceof AdParam.Interstitial) {
            return new UnityInterstitialHelper(context);
        }
        if (param instanceof AdParam.RewardVideo) {
            return new UnityRewardVideoHelper(context);
        }
        // Any other parameter type gets no helper from this provider.
        return null;
    }

    @Override
    public String getVersion() {
        // The version this adapter reports, fixed here rather than read from the SDK.
        return "1.0";
    }
}
