/*
 * Adapts ironSource LevelPlay banners to the shared banner helper. Load creates an
 * IronSourceBannerLayout for the Activity, sized from the param, connects its LevelPlay listener
 * to the base callbacks, and starts loading. Show attaches the layout to the container and reports
 * the show itself through a delayed UI post. On a successful load the ad's instance id is
 * recorded, the load info goes to IronSourceAdUtils, and a revenue callback is registered with
 * UnityLevelPlayProvider under that id. destroyAd removes that registration and destroys the
 * layout, and destroyAdBeforeLoad runs the same teardown.
 */
package com.ralbetec.jalnoren.ad.unitylevelplay.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.bean.AdBiddingResult;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.ironsource.IronSourceProvider;
import com.ralbetec.jalnoren.ad.ironsource.util.IronSourceAdUtils;
import com.ralbetec.jalnoren.ad.unitylevelplay.UnityLevelPlayProvider;

/**
 * @Description: ironSource-联调Banner广告
 */
public class LevelPlayBannerHelper extends BaseBannerHelper {
    /**
     * Set only by onAdLoaded and cleared on each load and on destroy. Show does not clear it.
     */
    private boolean loaded;
    private IronSourceBannerLayout bannerLayout;

    private String instanceId;// 广告id
    /**
     * Kept in a field because removal needs the same object that was added; it is replaced on each
     * load.
     */
    private IronSourceProvider.ShowRevenueCallback showRevenueCallback;// show收益回调


    public LevelPlayBannerHelper(Context context) {
        super(context);
    }

    @Override
    public void destroyAd() {
        loaded = false;
        // Removes using the instance id and callback from the last successful load. The instance
        // id itself is not cleared.
        UnityLevelPlayProvider.removeShowRevenueCallback(instanceId, showRevenueCallback);
        IronSource.destroyBanner(bannerLayout);
        // With the layout nulled, addViewToContainer does nothing until the next load creates a
        // new one.
        bannerLayout = null;
    }

    @Override
    public void destroyAdBeforeLoad() {
        destroyAd();
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {
        super.load(context, param, listener);
        // createBanner needs an Activity, so any other Context fails with NO_ACTIVITY before a
        // request is reported.
        if (!(context instanceof Activity)) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_ACTIVITY);
            return;
        }
        loaded = false;
        callbackRequest(param, listener);

        // Example: a width of 320 keeps the standard BANNER size. A width of 300 becomes a 300 by
        // 50 size marked adaptive, so 50 is only a starting height.
        ISBannerSize size = ISBannerSize.BANNER;
        if(param.getSpecialWidth() != 320) {
            size = new ISBannerSize(param.getSpecialWidth(), 50);
            //auto adapter height by screen size
            size.setAdaptive(true);
        }
        // Forwards revenue reported at show time into the ad unit. It is registered under the
        // instance id only once a banner has loaded, and the previous load's registration goes.
        UnityLevelPlayProvider.removeShowRevenueCallback(instanceId, showRevenueCallback);
        // The lambda reads getAdUnit() when revenue arrives, not when it is created, and does
        // nothing if no ad unit is set at that moment.
        showRevenueCallback = showRevenue -> {
            if (getAdUnit() != null) getAdUnit().setShowRevenue((float) showRevenue);
        };
        bannerLayout = IronSource.createBanner((Activity) context, size);
        bannerLayout.setLevelPlayBannerListener(new LevelPlayBannerListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo) {
                loaded = true;
                // instanceId is stored before the callback is added because the provider keys
                // callbacks by it, and destroyAd removes using the same pair.
                instanceId = adInfo.getInstanceId();
                // The ad unit and the load info pass to IronSourceAdUtils before the load is
                // reported, so whatever it sets on the unit is in place when listeners hear of the
                // load.
                IronSourceAdUtils.applyRevenueAsPrice(getAdUnit(), adInfo);
                UnityLevelPlayProvider.addShowRevenueCallback(instanceId, showRevenueCallback);
                callbackBannerLoad(param, listener);
            }

            @Override
            public void onAdLoadFailed(IronSourceError ironSourceError) {
                // A null error gives the code Integer.MIN_VALUE and an empty message. Otherwise
                // the SDK code is used with a message built from the code and the SDK text.
                callbackRequestFail(mParam, mListener, ironSourceError != null ? ironSourceError.getErrorCode() : Integer.MIN_VALUE,
                        ironSourceError != null ? IronSourceAdUtils.getErrorMessage(ironSourceError.getErrorCode(), ironSourceError.getErrorMessage()) : "");
            }

            @Override
            public void onAdScreenPresented(AdInfo adInfo) {
                // Presentation, dismissal and leaving the app are only logged; none of them
                // reaches the base callbacks.
                LogUtil.iP(param.getPlacementId(), () -> "UnityLevelPlayBanner: onAdScreenPresented with " + adInfo.getInstanceId());
            }

            @Override
            public void onAdScreenDismissed(AdInfo adInfo) {
                LogUtil.iP(param.getPlacementId(), () -> "UnityLevelPlayBanner: onAdScreenDismissed with " + adInfo.getInstanceId());
            }

            @Override
            public void onAdLeftApplication(AdInfo adInfo) {
                LogUtil.iP(param.getPlacementId(), () -> "UnityLevelPlayBanner: onAdLeftApplication with " + adInfo.getInstanceId());
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                callbackBannerClick(param, listener);
            }
        });
        IronSource.loadBanner(bannerLayout);
    }

    /**
     * Bidding results are ignored by this helper.
     */
    @Override
    public void setBiddingResult(AdBiddingResult result) {}

    @Override
    public void setBiddingPrice(float price) {
        super.setBiddingPrice(price);
    }

    @Override
    public boolean show(Activity activity, ViewGroup container, AdNativeBean adNativeBean) {
        if (checkShowLimitWithContainer(activity, mParam, mListener, container, adNativeBean)) {
            return false;
        }
        addViewToContainer(bannerLayout, container);
        // The show callback is not tied to an SDK event. It is posted to the UI thread with a
        // delay argument of 200 after attaching, and it fires even when the layout was null and
        // nothing was attached.
        ThreadHelper.postUiThread(() -> callbackBannerShow(mParam, mListener), 200);
        return true;
    }

    private void addViewToContainer(View adView, ViewGroup container) {
        // A null layout, which happens before any load or after destroy, or a null container skips
        // attaching without any report. Exceptions from the view calls are printed and swallowed.
        if (adView != null && container != null) {
            try {
                container.removeAllViews();
                // A banner still in an earlier container leaves it first.
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
