/*
 * Loads and shows a Google rewarded ad for the core ad framework. load clears the previous state
 * and builds one FullScreenContentCallback for this request. On success, it stores the ad, marks
 * it loaded and attaches that callback and a paid-event listener. show checks the limits and the
 * ad reference, then presents the ad with a reward listener that reports verify and then complete.
 * adLoaded is cleared at show, and the ad reference is dropped only on dismiss. isLoaded needs
 * both the flag and the reference.
 */
package com.ralbetec.jalnoren.ad.admob.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.ralbetec.jalnoren.ad.admob.util.AdmobErrorMapper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseRewardVideoHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class AdmobRewardVideoHelper extends BaseRewardVideoHelper {
    /**
     * Set true only by a successful load, and cleared at each new load, a failed load, the show
     * call and destroyAd.
     */
    private boolean adLoaded;
    private RewardedAd rewardedAd;

    public AdmobRewardVideoHelper(Context context) {
        super(context);
    }

    @Override
    public void load(Context mContext, AdParam.RewardVideo param, IAdListener.RewardVideoListener listener) {
        // Called first so the base class holds this request's param and listener, which the show
        // and close callbacks read as mParam and mListener.
        super.load(mContext, param, listener);
        String adUnitId = param.getAdUnitId();
        // A missing unit id reports NO_UNIT_ID and returns before any earlier ad is cleared.
        if (adUnitId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }

        // Both are cleared before the request, so an earlier unshown ad is dropped and isLoaded is
        // false while loading.
        adLoaded = false;
        rewardedAd = null;

        callbackRequest(param, listener);

        // Built once per load and captures this load's param and listener. Click and
        // render-failure report through these captured values, while show and close use the
        // base-class fields.
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdClicked() {
                callbackRewardVideoClick(param, listener);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Dropped on dismiss, after which isLoaded is false until the next load, unless a
                // load started since the show has already filled.
                if (!adLoaded) {
                    rewardedAd = null;
                }
                callbackRewardVideoClose(mParam, mListener);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (adError == null) {
                    // A null error falls back to the generic SHOW_FAIL code.
                    callbackRenderFail(param, listener, CoreErrorCode.SHOW_FAIL);
                } else {
                    callbackRenderFail(param, listener, adError.getCode(), AdmobErrorMapper.mapErrorCode(adError.getCode(), adError.getMessage()));
                }
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdShowedFullScreenContent() {
                callbackRewardVideoShow(mParam, mListener);
            }
        };

        // The load is asynchronous, so the fields change only when one of these callbacks runs.
        RewardedAd.load(mContext, adUnitId, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd localRewardedAd) {
                // The flag and the reference are set, and the full-screen callback attached,
                // before the load callback. A listener that shows at once therefore finds the ad
                // ready.
                adLoaded = true;
                rewardedAd = localRewardedAd;
                if (rewardedAd != null) {
                    rewardedAd.setFullScreenContentCallback(fullScreenContentCallback);
                }
                callbackRewardVideoLoad(param, listener);

                //回调广告收益
                rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        if(adValue == null){
                            return;
                        }
                        // 获取收益金额
                        long valueMicros = adValue.getValueMicros();
                        if(getAdUnit() != null){
                            // Micros are converted to currency units, so 3,000,000 micros gives
                            // 3.0.
                            getAdUnit().setShowRevenue(valueMicros / 1000000f);
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                adLoaded = false;
                rewardedAd = null;
                // A null error reports the generic LOAD_FAIL code. Otherwise, the SDK code is
                // passed together with the message from AdmobErrorMapper.
                if(loadAdError == null){
                    callbackRequestFail(param, listener, CoreErrorCode.LOAD_FAIL);
                }else{
                    callbackRequestFail(param, listener, loadAdError.getCode(), AdmobErrorMapper.mapErrorCode(loadAdError.getCode(), loadAdError.getMessage()));
                }

            }
        });
    }

    @Override
    public boolean isLoaded() {
        return adLoaded && rewardedAd != null;
    }

    @Override
    public boolean show(Activity mActivity, AdNativeBean adNativeBean) {
        if (checkShowLimit(mActivity, mParam, mListener, null)) {
            return false;
        }
        // Also needed after the limit check, because a dismissed or failed load leaves no ad to
        // show.
        if (rewardedAd == null) {
            return false;
        }

        OnUserEarnedRewardListener onUserEarnedRewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                LogUtil.i(() -> "onUserEarnedReward, getAmount: " + rewardItem.getAmount() + " getType: " + rewardItem.getType());
                // Both callbacks fire only when the SDK reports that the reward was earned, with
                // verify first and then complete.
                callbackRewardVideoVerify(mParam, mListener);
                callbackRewardVideoComplete(mParam, mListener);
            }
        };
        rewardedAd.show(mActivity, onUserEarnedRewardListener);
        // isLoaded turns false as soon as show is called, while the reference stays until the
        // dismiss callback clears it.
        adLoaded = false;
        return true;
    }

    @Override
    protected void destroyAd() {
        // Only drops the references, because there is no SDK destroy call for the rewarded ad
        // here.
        adLoaded = false;
        rewardedAd = null;
    }
}
