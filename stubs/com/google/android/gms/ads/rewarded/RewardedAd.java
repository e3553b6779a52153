/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
 * only the members the AdMob adapter calls. Loads fill on the main thread (an empty ad unit id is
 * an invalid request); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StandIn;

/**
 * Shown to the end at once: the reward is earned, then the ad is dismissed in a later main-thread turn.
 */
public abstract class RewardedAd {
    private FullScreenContentCallback callback;
    private OnPaidEventListener onPaidEventListener;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        StandIn.post(() -> {
            if (StandIn.isInvalidUnit(adUnitId)) {
                loadCallback.onAdFailedToLoad(StandIn.invalidRequest());
            } else {
                loadCallback.onAdLoaded(new RewardedAd() {
                });
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Stored but never called here, so no paid event follows a show.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        // Every call replays the show and the reward here, where the SDK shows an ad only once.
        FullScreenContentCallback shown = callback;
        StandIn.post(() -> {
            if (shown != null) {
                shown.onAdShowedFullScreenContent();
                shown.onAdImpression();
            }
            if (rewardListener != null) {
                // The reward is always 1 of type reward here, where the SDK gives the amount and
                // type set for the ad unit.
                rewardListener.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int getAmount() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "reward";
                    }
                });
            }
            if (shown != null) {
                StandIn.post(shown::onAdDismissedFullScreenContent);
            }
        });
    }
}
