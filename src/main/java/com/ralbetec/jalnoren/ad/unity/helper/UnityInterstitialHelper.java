/*
 * Adapts Unity Ads interstitials, which the SDK tracks by placement id, to the shared interstitial
 * helper. Load asks UnityAds to fetch the placement and turns its load events into base class
 * callbacks. Show plays the ad on the given Activity and forwards start, click, failure and
 * completion. No SDK object is kept here; the only state is the loaded flag, which a matching load
 * event sets and which each load, matching failure, show and destroy clears.
 */
package com.ralbetec.jalnoren.ad.unity.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * @Description: UnityAd 插屏广告
 */
public class UnityInterstitialHelper extends BaseInterstitialHelper {
    /**
     * Set only when a load event names this helper's own placement id.
     */
    private boolean loaded;

    public UnityInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        // Only the flag is cleared, because the helper keeps no SDK object to release.
        loaded = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        super.load(context, param, listener);
        String placementId = param.getAdUnitId();
        // Without a placement id nothing is requested, and NO_UNIT_ID is reported instead of a
        // request event.
        if(placementId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }

        loaded = false;
        callbackRequest(param, listener);
        UnityAds.load(placementId, new IUnityAdsLoadListener(){

            @Override
            public void onUnityAdsAdLoaded(String unitId) {
                // Load events carry a placement id. Events for any other placement are only
                // logged, so they neither mark this helper loaded nor fire its callbacks.
                if(placementId.equals(unitId)) {
                    loaded = true;
                    callbackInterstitialLoad(param, listener);
                } else {
                    LogUtil.eP(param.getPlacementId(), () -> "onUnityAdsAdLoaded with unitId: " + unitId + " not equals to " + placementId);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String unitId, UnityAds.UnityAdsLoadError errorType, String errorMessage) {
                if (placementId.equals(unitId)) {
                    loaded = false;
                    // The error type is passed by its enum ordinal as the numeric code.
                    callbackRequestFail(mParam, mListener, errorType.ordinal(), errorMessage);
                } else {
                    LogUtil.eP(param.getPlacementId(), () -> "onUnityAdsFailedToLoad with unitId: " + unitId + " not equals to " + placementId);
                }
            }
        });
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean) {
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }

        // The ad unit id is read from mParam rather than from a value that load stored.
        UnityAds.show(activity, mParam.getAdUnitId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                // A show failure is reported as a render failure, again using the enum ordinal as
                // the code.
                callbackRenderFail(mParam, mListener, unityAdsShowError.ordinal(), message);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                callbackInterstitialShow(mParam, mListener);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                callbackInterstitialClick(mParam, mListener);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // The close callback gets true only for a SKIPPED state; COMPLETED and every other
                // state pass false.
                callbackInterstitialClose(mParam, mListener, unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.SKIPPED);
            }
        });
        // Cleared as soon as show is requested, before any show event arrives, so isLoaded reports
        // false until another load succeeds, whatever the show outcome.
        loaded = false;
        return true;
    }
}
