/*
 * Adapts the Unity Ads banner to the shared banner helper. Load builds a BannerView for the
 * Activity and placement id, connects its listener to the base class callback methods, and starts
 * the request. Show moves the loaded view into the caller's container. The loaded flag is set only
 * by the SDK's loaded event, and it is cleared on each new load, on each show and on destroy, so
 * one load serves one show. destroyAd releases the view together with its listener.
 */
package com.ralbetec.jalnoren.ad.unity.helper;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

/**
 * @Description: UnityAd Banner广告
 */
public class UnityBannerHelper extends BaseBannerHelper {
    /**
     * True from onBannerLoaded until the next load, show or destroy; isLoaded reads it together
     * with bannerView.
     */
    private boolean loaded;
    private BannerView bannerView;

    public UnityBannerHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        super.destroyAd();
        loaded = false;
        if (bannerView != null) {
            // The listener is cleared before destroy so that late SDK events no longer reach the
            // base callbacks once the helper is torn down.
            bannerView.setListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public boolean isLoaded() {
        // Requires a live view as well as the loaded event, so a helper whose view was destroyed
        // always reports not loaded.
        return loaded && bannerView != null;
    }

    @Override
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        super.load(context, param, listener);
        // BannerView is built from an Activity, so any other Context fails at once with
        // NO_ACTIVITY, and no request event is reported.
        if (!(context instanceof Activity)) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_ACTIVITY);
            return;
        }

        String placementId = param.getAdUnitId();
        // With no placement id nothing is created and NO_UNIT_ID is reported instead of a request.
        if (placementId == null) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }

        // Reset before the request is reported so that a previous load's success is not read as
        // this one's.
        loaded = false;
        callbackRequest(param, listener);

        // The banner size comes straight from the param's special width and height.
        bannerView = new BannerView((Activity) context, placementId, new UnityBannerSize(param.getSpecialWidth(), param.getSpecialHeight()));
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                loaded = true;
                callbackBannerLoad(mParam, mListener);
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                callbackBannerClick(mParam, listener);
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                // The SDK's error enum is passed by its ordinal as the numeric code, along with
                // its message.
                callbackRequestFail(mParam, mListener, errorInfo.errorCode.ordinal(), errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerAdView) {
            }

            @Override
            public void onBannerShown(BannerView bannerAdView) {
                callbackBannerShow(mParam, mListener);
            }
        });
        bannerView.load();
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean) {
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, adNativeBean)) {
            return false;
        }
        try {
            if (container != null) {
                container.removeAllViews();
                // A banner still in an earlier container leaves it first.
                if (bannerView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) bannerView.getParent()).removeView(bannerView);
                }
                // Show is reported by onBannerShown once the attached view is on screen. With a
                // null container nothing is attached, yet the method still returns true.
                container.addView(bannerView);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A shown banner counts as used, so isLoaded stays false until the next load succeeds. The
        // method returns true even if attaching threw, because the exception is only printed.
        loaded = false;
        return true;
    }
}
