/*
 * Loads and shows a Google full-screen interstitial for the core ad framework. load calls
 * InterstitialAd.load, and on success keeps the returned ad, marks it loaded and attaches a
 * paid-event listener that records revenue. show checks the base-class limits, attaches a
 * FullScreenContentCallback that passes show, dismiss, click and show-failure to the base
 * callbacks, and then presents the ad. Once shown, the ad is no longer counted as loaded, so
 * another load is needed before the next show.
 */
package com.ralbetec.jalnoren.ad.admob.helper;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralbetec.jalnoren.ad.admob.util.AdmobErrorMapper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;

public class AdmobInterstitialHelper extends BaseInterstitialHelper {
    private InterstitialAd interstitialAd;
    /**
     * True only between a successful load and the show call, a failed load, a new load or
     * destroyAd.
     */
    private boolean adLoaded;

    public AdmobInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    public boolean isLoaded() {
        return adLoaded && interstitialAd != null;
    }

    @Override
    public void load(Context mContext, AdParam.Interstitial param, IAdListener.InterstitialListener listener) {
        // Called first so the base class has this request's param and listener, which the
        // callbacks read as mParam and mListener.
        super.load(mContext, param, listener);

        String adUnitID = param.getAdUnitId();
        // A missing unit id reports NO_UNIT_ID and returns at once, leaving any earlier ad in
        // place.
        if (adUnitID == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }
        adLoaded = false;
        callbackRequest(param, listener);

        // The load is asynchronous, so interstitialAd and adLoaded change only when one of these
        // callbacks runs.
        InterstitialAd.load(mContext, adUnitID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd localInterstitialAd) {
                // The ad is stored before the load callback runs so that isLoaded is already true
                // if the listener checks it.
                interstitialAd = localInterstitialAd;
                adLoaded = true;
                callbackInterstitialLoad(param, listener);
                //回调广告收益
                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        if(adValue == null){
                            return;
                        }
                        // 获取收益金额
                        long valueMicros = adValue.getValueMicros();
                        if(getAdUnit() != null){
                            // Micros are converted to currency units, so 1,200,000 micros gives
                            // 1.2.
                            getAdUnit().setShowRevenue(valueMicros / 1000000f);
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@Nullable LoadAdError loadAdError) {
                // Both the flag and the reference are cleared so that a failed load never leaves
                // an older ad looking loaded.
                adLoaded = false;
                interstitialAd = null;
                // A null error gives the code Integer.MIN_VALUE and an empty message.
                callbackRequestFail(mParam, mListener, loadAdError != null ? loadAdError.getCode() : Integer.MIN_VALUE, loadAdError != null ? AdmobErrorMapper.mapErrorCode(loadAdError.getCode(), loadAdError.getMessage()) : "");
            }
        });

    }

    @Override
    public boolean show(Activity mActivity, AdNativeBean adNativeBean) {
        // A true result means a limit blocks the show, so false is returned before any callback is
        // attached.
        if (checkShowLimit(mActivity, mParam, mListener, null)) {
            return false;
        }

        // The callback is set at show time, so it reports through whatever mParam and mListener
        // hold when the ad is shown.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                if (adError == null) {
                    // A null error falls back to the generic SHOW_FAIL code.
                    callbackRenderFail(mParam, mListener, CoreErrorCode.SHOW_FAIL);
                } else {
                    callbackRenderFail(mParam, mListener, adError.getCode(), AdmobErrorMapper.mapErrorCode(adError.getCode(), adError.getMessage()));
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                callbackInterstitialShow(mParam, mListener);
                // The reference is dropped once the ad is on screen, so isLoaded stays false even
                // if the flag were set again.
                interstitialAd = null;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                callbackInterstitialClose(mParam, mListener);
            }

            @Override
            public void onAdClicked() {
                callbackInterstitialClick(mParam, mListener);
            }

        });

        interstitialAd.show(mActivity);
        // Cleared right after the show call, before the SDK confirms the display, so isLoaded is
        // false from this point on.
        adLoaded = false;
        return true;
    }

    @Override
    protected void destroyAd() {
        // Only drops the references, because the SDK interstitial object has no destroy call here.
        interstitialAd = null;
        adLoaded = false;
    }
}
