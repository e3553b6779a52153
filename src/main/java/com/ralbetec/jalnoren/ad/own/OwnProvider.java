/*
 * Builds the helper for an ad of the in-house network. It first calls BBMarketSDKManager's init
 * with the context, then chooses by the param's class. Native params get OwnNativeHelper, and
 * banner, interstitial, reward video, splash and video patch params get the matching hybrid
 * helper. The instanceof checks run in the order shown, so a param class that matched more than
 * one check would get the first helper listed; any other param yields null.
 */
package com.ralbetec.jalnoren.ad.own;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BaseAdProvider;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseHelper;
import com.ralbetec.jalnoren.ad.own.helper.OwnNativeHelper;
import com.ralbetec.jalnoren.ad.own.helper.hybrid.HybridBannerHelper;
import com.ralbetec.jalnoren.ad.own.helper.hybrid.HybridInterstitialHelper;
import com.ralbetec.jalnoren.ad.own.helper.hybrid.HybridRewardVideoHelper;
import com.ralbetec.jalnoren.ad.own.helper.hybrid.HybridSplashHelper;
import com.ralbetec.jalnoren.ad.own.helper.hybrid.HybridVideoPatchHelper;
import com.ralbetec.jalnoren.bbmarket.BBMarketSDKManager;

/**
 * The company's own ad network: native ads, and native ads shown as banner, interstitial (and
 * full-screen video), reward video, splash or video patch.
 */
public class OwnProvider extends BaseAdProvider {

    @Override
    protected BaseHelper createHelper(Context context, AdParam.Base param) {
        // Runs on every createHelper call, not only the first, so it is called once per helper
        // created.
        BBMarketSDKManager.get().init(context);
        if (param instanceof AdParam.Native) {
            return new OwnNativeHelper(context);
        }
        if (param instanceof AdParam.Banner) {
            return new HybridBannerHelper(context);
        }
        if (param instanceof AdParam.Interstitial) {
            return new HybridInterstitialHelper(context);
        }
        if (param instanceof AdParam.RewardVideo) {
            return new HybridRewardVideoHelper(context);
        }
        if (param instanceof AdParam.Splash) {
            return new HybridSplashHelper(context);
        }
        if (param instanceof AdParam.VideoPatch) {
            return new HybridVideoPatchHelper(context);
        }
        // null tells the caller this provider can't serve the param's format.
        return null;
    }

    @Override
    public String getVersion() {
        return "1.0";
    }
}
