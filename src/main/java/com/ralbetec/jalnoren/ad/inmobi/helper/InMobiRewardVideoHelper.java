/*
 * Drives an InMobi interstitial as a rewarded video inside the core framework. getBiddingPrice
 * builds an interstitial, preloads it and reports the fetched bid to the bidding listener. load
 * either reuses that preloaded object, when param.isIndependentC2S() is true and one exists, or
 * creates and loads a new one. The adLoaded flag is set on load success and cleared on failure, on
 * a new load and on show; together with the SDK's readiness check it decides isLoaded. An unlocked
 * reward is reported as verification followed by completion.
 */
package com.ralbetec.jalnoren.ad.inmobi.helper;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.PreloadManager;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BiddingResult;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;

import java.util.Map;

public class InMobiRewardVideoHelper extends BaseRewardVideoHelper {

    /**
     * Shared by the bidding and load paths: getBiddingPrice creates it, and load may reuse it.
     */
    private InMobiInterstitial interstitialAd;
    /**
     * True only between a successful load callback and the next load, load failure or show.
     */
    private boolean adLoaded;

    public InMobiRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        // Clears both fields so that isLoaded returns false until a new load succeeds.
        interstitialAd = null;
        adLoaded = false;
    }

    @Override
    public boolean getBiddingPrice(IC2sGetPriceParam priceParams) {
        // 1、获取广告参数
        AdParam.Base param = priceParams.getParam();
        IAdListener.IBiddingListener biddingListener = priceParams.getListener();
        Context context = priceParams.getContext();
        String adUnitId = param.getAdUnitId();
        long placementId;
        try {
            // The unit id must parse as a long placement id. Otherwise the bidding listener gets
            // UNIT_ID_NOT_NUMBER and false is returned.
            placementId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, biddingListener, CoreErrorCode.UNIT_ID_NOT_NUMBER);
            return false;
        }
        // The bidding object is built on the application context, while the non-reuse branch of
        // load builds its own interstitial from the context it is given.
        interstitialAd = new InMobiInterstitial(context.getApplicationContext(), placementId, new InterstitialAdEventListener() {
            @Override
            public void onAdFetchSuccessful(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                if (biddingListener != null) {
                    // The bid and creative id from the fetch metadata form the success result; the
                    // two remaining fields are null.
                    biddingListener.onC2SBidResult(BiddingResult.success(adMetaInfo.getBid(), adMetaInfo.getCreativeID(), null, null));
                }
            }

            @Override
            public void onAdFetchFailed(InMobiInterstitial inMobiInterstitial,
                    InMobiAdRequestStatus inMobiAdRequestStatus) {
                if (biddingListener != null) {
                    biddingListener.onC2SBidResult(BiddingResult.fail(inMobiAdRequestStatus.getMessage()));
                }
            }
        });
        PreloadManager preloadManager = interstitialAd.getPreloadManager();
        // True means a preload was started and the result will arrive through the fetch callbacks.
        // False means no preload manager was available.
        if (preloadManager != null) {
            preloadManager.preload();
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        // Requires three things: this helper's own success flag, an existing object, and the SDK
        // reporting it ready.
        return adLoaded && interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void load(Context context, final AdParam.RewardVideo param, final IAdListener.RewardVideoListener listener) {
        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }
        // Cleared before the request, so an earlier success cannot make this load look ready.
        adLoaded = false;
        callbackRequest(param, listener);
        long placementId;
        try {
            placementId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, listener, CoreErrorCode.UNIT_ID_NOT_NUMBER);
            return;
        }

        InterstitialAdEventListener eventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                adLoaded = true;
                callbackRewardVideoLoad(param, listener);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
                adLoaded = false;
                // Uses the same mapping as the native helper: the status ordinal as the code, or
                // Integer.MIN_VALUE and an empty message when the status is null.
                callbackRequestFail(param, listener, null != inMobiAdRequestStatus ? inMobiAdRequestStatus.getStatusCode().ordinal() : Integer.MIN_VALUE, null != inMobiAdRequestStatus ? inMobiAdRequestStatus.getMessage() : "");
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo adMetaInfo) {
                callbackRewardVideoShow(param, listener);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                callbackRenderFail(param, listener, CoreErrorCode.SHOW_FAIL);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                callbackRewardVideoClose(param, listener);
            }

            @Override
            public void onAdClicked(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
                callbackRewardVideoClick(param, listener);
            }

            @Override
            public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {

            }

            @Override
            public void onRewardsUnlocked(final InMobiInterstitial inMobiInterstitial,
                                          final Map<Object, Object> map) {
                // Each unlock reports verification first, then completion.
                callbackRewardVideoVerify(param, listener);
                callbackRewardVideoComplete(param, listener);
            }
        };
        // For independent client-to-server bidding, the object preloaded by getBiddingPrice gets
        // the real event listener and its preload manager finishes the load. Otherwise a fresh
        // interstitial replaces any earlier one.
        if(param.isIndependentC2S() && interstitialAd != null) {
            interstitialAd.setListener(eventListener);
            if (interstitialAd.getPreloadManager() != null) {
                interstitialAd.getPreloadManager().load();
            }
        } else {
            interstitialAd = new InMobiInterstitial(context, placementId, eventListener);
            interstitialAd.load();
        }
    }


    @Override
    public boolean show(Activity activity, AdNativeBean nativeBean) {
        // When checkShowLimit reports a limit, show returns false without touching the ad.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        if (null != interstitialAd) {
            interstitialAd.show();
        }
        // Once show is attempted the ad counts as used, so isLoaded stays false until the next
        // successful load.
        adLoaded = false;
        return true;
    }
}
