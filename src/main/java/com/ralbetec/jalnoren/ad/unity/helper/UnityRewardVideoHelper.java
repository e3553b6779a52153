/*
 * Adapts Unity Ads rewarded video, which the SDK tracks by placement id, to the shared reward
 * video helper. Load requests the placement with default load options and reacts only to load
 * events for that same id. Show plays the ad on the given Activity, and the completion state
 * decides which reward and close callbacks fire. The only state is the loaded flag, which a
 * matching load sets and which each load, matching failure, show and destroy clears.
 */
package com.ralbetec.jalnoren.ad.unity.helper;

import android.app.Activity;
import android.content.Context;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.unity3d.ads.UnityAdsShowOptions;

/**
 * @Description: UnityAd RewardVideo广告
 */
public class UnityRewardVideoHelper extends BaseRewardVideoHelper {
    /**
     * Set only by a load event carrying this helper's placement id.
     */
    private boolean loaded;

    public UnityRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        // Only the flag is cleared, because the helper holds no SDK object.
        loaded = false;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(Context context, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        super.load(context, param, listener);
        String placementId = param.getAdUnitId();
        // A missing placement id ends load with NO_UNIT_ID, and no request event is reported.
        if(placementId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }

        loaded = false;
        callbackRequest(param, listener);
        UnityAds.load(placementId, new UnityAdsLoadOptions(), new IUnityAdsLoadListener(){

            @Override
            public void onUnityAdsAdLoaded(String unitId) {
                // Events naming another placement are only logged, so they leave this helper's
                // state and callbacks untouched.
                if(placementId.equals(unitId)) {
                    loaded = true;
                    callbackRewardVideoLoad(param, listener);
                } else {
                    LogUtil.eP(param.getPlacementId(), () -> "onUnityAdsAdLoaded with unitId: " + unitId + " not equals to " + placementId);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String unitId, UnityAds.UnityAdsLoadError errorType, String errorMessage) {
                if (placementId.equals(unitId)) {
                    loaded = false;
                    // The SDK error enum is reported by its ordinal, with the SDK message.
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

        // The ad unit id is taken from mParam at show time.
        UnityAds.show(activity, mParam.getAdUnitId(), new UnityAdsShowOptions(), new IUnityAdsShowListener() {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError unityAdsShowError, String message) {
                // A show failure maps to a render failure with the enum ordinal as its code.
                callbackRenderFail(mParam, mListener, unityAdsShowError.ordinal(), message);
            }

            @Override
            public void onUnityAdsShowStart(String placementId) {
                callbackRewardVideoShow(mParam, mListener);
            }

            @Override
            public void onUnityAdsShowClick(String placementId) {
                callbackRewardVideoClick(mParam, mListener);
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState unityAdsShowCompletionState) {
                // COMPLETED fires verify, then complete, then close, in that order, so verify
                // always precedes close. SKIPPED fires only close, with no verify. Any other state
                // reports nothing.
                if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.COMPLETED) {
                    callbackRewardVideoVerify(mParam, mListener);
                    callbackRewardVideoComplete(mParam, mListener);
                    callbackRewardVideoClose(mParam, mListener);
                } else if (unityAdsShowCompletionState == UnityAds.UnityAdsShowCompletionState.SKIPPED) {
                    callbackRewardVideoClose(mParam, mListener);
                }
            }
        });
        // Cleared right after show is requested, before any SDK event, so the same load never
        // reports loaded again.
        loaded = false;
        return true;
    }
}
