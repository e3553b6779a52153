/*
 * Drives an InMobi banner for the shared banner helper. getBiddingPrice creates a banner and
 * preloads it to get a bid. load either reuses that preloaded banner when the request is
 * independent C2S, or creates a new one. In both cases it installs the event listener, size and
 * refresh settings through configureBanner. A successful load sets loaded. The banner is then
 * placed at once by showBanner when show-after-load is set, or later by show(). Both the banner
 * and the loaded flag are shared across these calls, and showing a banner clears loaded.
 */
package com.ralbetec.jalnoren.ad.inmobi.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.PreloadManager;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BiddingResult;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseBannerHelper;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.core.internal.util.ScreenUtil;

import java.util.Map;

/**
 * InMobi横幅广告助手
 *
 */
public class InmobiBannerHelper extends BaseBannerHelper {
    /**
     * The single banner used for bidding, loading and showing. A bid or a non-C2S load replaces
     * it, and destroyAd sets it to null.
     */
    private InMobiBanner banner;

    /**
     * Set only by a successful load callback. It is cleared when a load starts, a load fails or
     * the banner is shown.
     */
    private boolean loaded;

    public InmobiBannerHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        if (banner != null) {
            // Clearing the field after destroy makes pause, resume and isLoaded treat the helper
            // as having no banner.
            banner.destroy();
            banner = null;
        }
    }

    @Override
    public boolean getBiddingPrice(IC2sGetPriceParam c2sPriceParams) {
        AdParam.Base param = c2sPriceParams.getParam();
        IAdListener.IBiddingListener listener = c2sPriceParams.getListener();
        Context context = c2sPriceParams.getContext();
        String adUnitId = param.getAdUnitId();
        long placementId;
        try {
            // The unit id must parse as a long placement id. For example, "1234567890" passes,
            // while "abc" or null ends in UNIT_ID_NOT_NUMBER.
            placementId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, listener, CoreErrorCode.UNIT_ID_NOT_NUMBER);
            return false;
        }
        banner = new InMobiBanner(context, placementId);
        banner.setBannerSize(param.getSpecialWidth(), param.getSpecialHeight());
        // This listener only turns fetch results into bid results; configureBanner replaces it if
        // load later reuses this banner.
        banner.setListener(new BannerAdEventListener() {
            @Override
            public void onAdFetchSuccessful(InMobiBanner inMobiBanner, AdMetaInfo info) {
                if (listener != null) {
                    // The bid price and creative id both come from the fetched ad's meta info.
                    listener.onC2SBidResult(BiddingResult.success(info.getBid(), info.getCreativeID(), null, null));
                }
            }

            @Override
            public void onAdFetchFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                if (listener != null) {
                    listener.onC2SBidResult(BiddingResult.fail(status.getMessage()));
                }
            }
        });
        PreloadManager preloadManager = banner.getPreloadManager();
        // True is returned only once a preload has started; without a preload manager no bid is
        // requested.
        if (preloadManager != null) {
            preloadManager.preload();
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        // The flag alone is not enough, because destroyAd may have removed the banner since the
        // load.
        return loaded && banner != null;
    }

    @Override
    public void load(Context context, AdParam.Banner param, IAdListener.BannerListener listener) {

        super.load(context, param, listener);
        String adUnitId = param.getAdUnitId();
        ViewGroup container = param.getContainer();
        // Showing right after load needs a container as well. A missing unit id or a missing
        // container then fails with code 50000.
        if (param.isShowAfterLoaded()) {
            if (adUnitId == null || container == null) {
                callbackRequestFail(param, listener, 50000);
                return;
            }
        } else {
            if (adUnitId == null) {
                callbackRequestFail(param, listener, CoreErrorCode.NO_UNIT_ID);
                return;
            }
        }
        // Banners load only with an Activity context; any other context fails with NO_ACTIVITY.
        if (!(context instanceof Activity)) {
            callbackRequestFail(param, listener, CoreErrorCode.NO_ACTIVITY);
            return;
        }
        // The flag is cleared and the request is reported before the unit id is parsed. A
        // non-numeric id therefore produces a request callback followed by a failure.
        loaded = false;
        callbackRequest(param, listener);
        long placementId;
        try {
            placementId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, listener, CoreErrorCode.UNIT_ID_NOT_NUMBER);
            return;
        }
        // A banner left by getBiddingPrice is reused and loaded through its preload manager. If it
        // has no manager, no load starts on this path.
        if (param.isIndependentC2S() && banner != null) {
            configureBanner(context, banner, param, listener, container);
            if (banner.getPreloadManager() != null) {
                banner.getPreloadManager().load();
            }
        } else {
            banner = new InMobiBanner(context, placementId);
            configureBanner(context, banner, param, listener, container);
            banner.load();
        }
    }

    @Override
    public void pause() {
        if (banner != null) {
            banner.pause();
        }
    }

    @Override
    public void resume() {
        if (banner != null) {
            banner.resume();
        }
    }

    @Override
    public boolean show(Activity activity,
            ViewGroup adContainer, AdNativeBean adContentBean) {
        // When the show limits or container checks reject the show, nothing is added and false is
        // returned.
        if (checkShowLimitWithContainer(activity, mParam, mListener, adContainer, adContentBean)) {
            return false;
        }
        addViewToContainer(activity, banner, adContainer);
        callbackBannerShow(mParam, mListener);
        // Cleared after showing, so isLoaded stays false until the next successful load.
        loaded = false;
        return true;
    }

    private void configureBanner(Context context, InMobiBanner bannerInstance, AdParam.Banner param, IAdListener.BannerListener listener, ViewGroup container) {
        bannerInstance.setListener(new BannerAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiBanner inMobiBanner, AdMetaInfo info) {
                // The banner is marked loaded before the callbacks, so a listener that checks
                // isLoaded sees true.
                loaded = true;
                callbackBannerLoad(param, listener);
                if (param.isShowAfterLoaded()) {
                    showBanner(context, param, container);
                }
            }

            @Override
            public void onAdDismissed(InMobiBanner inMobiBanner) {
                callbackBannerClose(param, listener);
            }

            @Override
            public void onAdDisplayed(InMobiBanner inMobiBanner) {

            }


            @Override
            public void onAdLoadFailed(InMobiBanner inMobiBanner, InMobiAdRequestStatus status) {
                loaded = false;
                // The failure code is the status code's ordinal, or Integer.MIN_VALUE with an
                // empty message when there is no status.
                callbackRequestFail(mParam, mListener,
                        status != null ? status.getStatusCode().ordinal() : Integer.MIN_VALUE, status != null ? status.getMessage() : "");
            }

            @Override
            public void onAdClicked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
                callbackBannerClick(param, listener);
            }

            @Override
            public void onUserLeftApplication(InMobiBanner ad) {
            }

            @Override
            public void onRewardsUnlocked(InMobiBanner inMobiBanner, Map<Object, Object> map) {
            }
        });
        bannerInstance.setBannerSize(param.getSpecialWidth(), param.getSpecialHeight());
        // Auto refresh follows the refresh setting of the stored parameters.
        bannerInstance.setEnableAutoRefresh(mParam.isRefresh());
        bannerInstance.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
    }

    private void showBanner(Context context, AdParam.Banner param, ViewGroup container) {
        // The container is emptied, then resized from dp to px through its existing layout params.
        // For example, 320×50 dp at density 2 gives 640×100 px.
        container.removeAllViews();
        int width = param.getSpecialWidth();
        int height = param.getSpecialHeight();
        LogUtil.i(() -> "InmobiBannerHelper load widthDp:" + width + ",heigthDp:" + height);

        ViewGroup.LayoutParams params = container.getLayoutParams();
        // A container without layout params keeps its size, and the banner is still added.
        if (params != null) {
            params.width = ScreenUtil.dip2px(context, width);
            params.height = ScreenUtil.dip2px(context, height);
            container.setLayoutParams(params);
        }
        container.addView(banner);
        callbackBannerShow(mParam, mListener);
        // Shown, as by show: no longer loaded until the next load succeeds.
        loaded = false;
    }


    /**
     * 将View添加到广告容器内
     *
     * @param context
     * @param adView
     * @param container
     */
    private void addViewToContainer(Context context, View adView, ViewGroup container) {
        // A null container is ignored, and a banner still in an earlier container leaves it. Add
        // failures are only printed, and show still reports the banner as shown.
        if (container != null) {
            try {
                container.removeAllViews();
                // A banner still attached elsewhere is detached first, because Android throws when
                // a view with a parent is added again.
                if (adView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                // The banner is sized from the stored width and height, converted from dp to px.
                container.addView(adView, new ViewGroup.LayoutParams(
                        ScreenUtil.dip2px(context, mParam.getSpecialWidth()),
                        ScreenUtil.dip2px(context, mParam.getSpecialHeight())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
