/*
 * Wraps a Google Mobile Ads AdView as a banner for the core ad framework. load builds a fresh
 * AdView, picks its size from the param's width, and passes the SDK's load, failure, impression
 * and click events to the base-class callbacks. show checks the base-class limits and moves the
 * view into the caller's container, while pause, resume and destroyAd pass lifecycle calls on to
 * the view. adLoaded and bannerView together decide isLoaded, and revenue from paid events is
 * written to the ad unit in whole currency units.
 */
package com.ralbetec.jalnoren.ad.admob.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.ralbetec.jalnoren.ad.admob.util.AdmobErrorMapper;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;

public class AdmobBannerHelper extends BaseBannerHelper {
    private AdView bannerView;
    /**
     * Set true only by onAdLoaded, and cleared at each new load, at the first impression and in
     * destroyAd, so a banner counts as loaded only until it has been seen.
     */
    private boolean adLoaded;

    public AdmobBannerHelper(Context context) {
        super(context);
    }

    @Override
    public boolean isLoaded() {
        // Both parts are needed, because destroyAd nulls the view and an impression clears the
        // flag while the view stays in place.
        return adLoaded && bannerView != null;
    }

    @Override
    public void load(Context mContext, AdParam.Banner param, IAdListener.BannerListener listener) {
        // Runs first, because the rest of the method and the SDK callbacks read the base-class
        // fields mParam and mListener rather than only the arguments.
        super.load(mContext, param, listener);
        String adUnitID = param.getAdUnitId();
        // A missing unit id reports NO_UNIT_ID and returns before any view is built, leaving the
        // earlier bannerView and adLoaded as they were.
        if (adUnitID == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }
        // Cleared before the request goes out so isLoaded stays false while this load is pending.
        adLoaded = false;
        callbackRequest(param, listener);
        // Each load creates a new AdView, which replaces the one held in bannerView.
        bannerView = new AdView(mContext);
        AdSize adSize;
        // A width of exactly 320 uses the fixed standard size. Any other width, for example 360,
        // asks for an anchored adaptive size 360 dp wide in the current orientation.
        if (mParam.getSpecialWidth() == 320) {
            //Google的BannerSize默认
            adSize = AdSize.BANNER;
        } else {
            //Google的AnchoredAdaptiveBannerAdSize
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, mParam.getSpecialWidth());
        }
        LogUtil.iP(param.getPlacementId(), "Core", () -> "AdmobBannerHelper load widthDp:" + mParam.getSpecialWidth() + "/" + adSize.toString());
        bannerView.setAdSize(adSize);
        bannerView.setAdUnitId(adUnitID);
        // Keeps the banner's child views from taking focus.
        bannerView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                callbackBannerLoad(param, listener);
                //回调广告收益
                bannerView.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(@NonNull AdValue adValue) {
                        if(adValue == null){
                            return;
                        }
                        // 获取收益金额
                        long valueMicros = adValue.getValueMicros();
                        if(getAdUnit() != null){
                            // The SDK reports value in micros, so 2500 micros becomes 0.0025. The
                            // division is in float, so fractions are kept.
                            getAdUnit().setShowRevenue(valueMicros / 1000000f);
                        }
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(@Nullable LoadAdError loadAdError) {
                // With no error object, the code becomes Integer.MIN_VALUE and the message is
                // empty. Otherwise, the SDK code is passed together with the message from
                // AdmobErrorMapper.
                callbackRequestFail(mParam, mListener, loadAdError != null ? loadAdError.getCode() : Integer.MIN_VALUE, loadAdError != null ? AdmobErrorMapper.mapErrorCode(loadAdError.getCode(), loadAdError.getMessage()) : "");

            }

            @Override
            public void onAdImpression() {
                callbackBannerShow(mParam, mListener);
                // Cleared after the show callback, so isLoaded turns false once the banner has
                // recorded an impression, even though it stays attached.
                adLoaded = false;
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
                callbackBannerClick(mParam, mListener);
            }

        });
        AdRequest adRequest = new AdRequest.Builder().build();
        bannerView.loadAd(adRequest);
    }

    @Override
    public boolean show(Activity mActivity, ViewGroup adParent, AdNativeBean adNativeBean) {
        // A true result means a show limit applies, so nothing is attached and the caller gets
        // false.
        if (checkShowLimitWithContainer(mActivity, mParam, mListener, adParent, adNativeBean)) {
            return false;
        }
        attachView(bannerView, adParent);
        return true;
    }

    private void attachView(View view, ViewGroup adParent) {
        if (view == null || adParent == null) {
            return;
        }
        try {
            // The container is emptied first so it holds only this banner, and a banner still in an
            // earlier container leaves it. Exceptions from addView are printed and swallowed.
            adParent.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            adParent.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void destroyAd() {
        if (bannerView != null) {
            // The listener is removed before destroy so later SDK events from this view no longer
            // reach the callbacks.
            bannerView.setAdListener(null);
            bannerView.destroy();
        }
        // Nulled outside the check so that isLoaded, pause and resume all see no view after
        // destroy.
        bannerView = null;
        adLoaded = false;
    }

    @Override
    public void pause() {
        if (bannerView != null) {
            bannerView.pause();
        }
    }

    @Override
    public void resume() {
        if (bannerView != null) {
            bannerView.resume();
        }
    }
}
