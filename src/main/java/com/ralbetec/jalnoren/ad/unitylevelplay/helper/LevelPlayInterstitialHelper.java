/*
 * Adapts ironSource LevelPlay interstitials to the shared interstitial helper. Load installs a
 * LevelPlay interstitial listener through the static IronSource API. It then either reports a load
 * at once, when the SDK already holds a ready interstitial, or asks the SDK to load one. On ready,
 * the listener records the instance id, hands the info to IronSourceAdUtils and registers a show
 * revenue callback with UnityLevelPlayProvider. Show plays the ad and keeps a weak reference to
 * the Activity so that pause and resume can forward lifecycle to IronSource.
 */
package com.ralbetec.jalnoren.ad.unitylevelplay.helper;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.ironsource.util.IronSourceAdUtils;
import com.ralbetec.jalnoren.ad.unitylevelplay.UnityLevelPlayProvider;

import java.lang.ref.WeakReference;

/**
 * @Description: ironSource-联调插屏广告
 */
public class LevelPlayInterstitialHelper extends BaseInterstitialHelper {
    /**
     * Combined with the SDK's own ready state in isLoaded; cleared on load, on load failure, on
     * show and on destroy.
     */
    private boolean loaded;
    /**
     * Holds the Activity from the last show weakly so this helper does not keep it alive. It stays
     * null until the first show.
     */
    private WeakReference<Activity> activityRef;
    private String instanceId;// 广告id
    private IronSourceProvider.ShowRevenueCallback showRevenueCallback;// show收益回调

    public LevelPlayInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        loaded = false;
        // Only the revenue callback registration is undone; no SDK object is released here.
        UnityLevelPlayProvider.removeShowRevenueCallback(instanceId, showRevenueCallback);
    }

    @Override
    public void destroyAdBeforeLoad() {
        destroyAd();
    }

    @Override
    public boolean isLoaded() {
        // Both conditions must hold: the flag ties readiness to this helper's own load, and
        // isInterstitialReady checks the SDK itself.
        return loaded && IronSource.isInterstitialReady();
    }

    @Override
    public void load(Context context, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        super.load(context, param, listener);
        loaded = false;
        callbackRequest(param, listener);
        // A new callback is built on each load. It reads getAdUnit() only when revenue arrives and
        // ignores revenue when no ad unit is set.
        showRevenueCallback = showRevenue -> {
            if (getAdUnit() != null) getAdUnit().setShowRevenue((float) showRevenue);
        };
        // The callbacks report through the mParam and mListener fields rather than through this
        // call's arguments.
        IronSource.setLevelPlayInterstitialListener(new LevelPlayInterstitialListener() {
            @Override
            public void onAdReady(AdInfo adInfo) {
                instanceId = adInfo.getInstanceId();
                IronSourceAdUtils.applyRevenueAsPrice(getAdUnit(), adInfo);
                UnityLevelPlayProvider.addShowRevenueCallback(instanceId, showRevenueCallback);
                loaded = true;
                callbackInterstitialLoad(mParam, mListener);
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                loaded = false;
                callbackRequestFail(mParam, mListener,
                        ironSourceError != null ? ironSourceError.getErrorCode() : Integer.MIN_VALUE,
                        ironSourceError != null ? IronSourceAdUtils.getErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()) : "");
            }

            @Override
            public void onAdOpened(AdInfo adInfo) {
                callbackInterstitialShow(mParam, mListener);
            }

            // Nothing is reported here, because onAdOpened has already reported the show.
            @Override
            public void onAdShowSucceeded(AdInfo adInfo) {
            }

            @Override
            public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
                // A null error becomes the generic SHOW_FAIL code. Otherwise the SDK code is used
                // with a message derived from it.
                if (ironSourceError == null) {
                    callbackRenderFail(mParam, mListener, CoreErrorCode.SHOW_FAIL);
                } else {
                    callbackRenderFail(mParam, mListener, ironSourceError.getErrorCode(),
                            IronSourceAdUtils.getErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()));
                }
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                callbackInterstitialClick(mParam, mListener);
            }

            @Override
            public void onAdClosed(AdInfo adInfo) {
                callbackInterstitialClose(mParam, mListener);
            }
        });

        // When the SDK already holds a ready interstitial, the load is reported at once and no new
        // request is made. onAdReady does not run in this path, so instanceId and the revenue
        // registration are not refreshed.
        if (IronSource.isInterstitialReady()) {
            loaded = true;
            callbackInterstitialLoad(param, listener);
        } else {
            IronSource.loadInterstitial();
        }
    }

    @Override
    public void pause() {
        super.pause();
        // Nothing is forwarded before the first show or after the Activity has been collected.
        if (activityRef != null && activityRef.get() != null) {
            IronSource.onPause(activityRef.get());
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (activityRef != null && activityRef.get() != null) {
            IronSource.onResume(activityRef.get());
        }
    }

    @Override
    public boolean show(Activity activity, AdNativeBean adNativeBean) {
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        IronSource.showInterstitial(activity);
        // Stored after showInterstitial, so pause and resume follow the Activity the ad was shown
        // on.
        activityRef = new WeakReference<>(activity);
        // Cleared immediately, so isLoaded stays false until a later onAdReady or a load that
        // finds the SDK already ready.
        loaded = false;
        return true;
    }
}
