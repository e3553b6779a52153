/*
 * Drives an InMobi interstitial for the shared interstitial helper. getBiddingPrice builds an
 * interstitial on the application context and preloads it to get a bid. load either reuses that
 * instance when the request is independent C2S, swapping in the full event listener, or builds a
 * new one on the caller's context. SDK events are forwarded to the base callbacks. isLoaded needs
 * both the loaded flag and the SDK's readiness. show triggers the SDK display and clears the flag.
 */
package com.ralbetec.jalnoren.ad.inmobi.helper;

import android.app.Activity;
import android.content.Context;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.PreloadManager;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.ralbetec.jalnoren.ad.core.AdParam;
import com.ralbetec.jalnoren.ad.core.BiddingResult;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;
import com.ralbetec.jalnoren.ad.core.IAdListener;
import com.ralbetec.jalnoren.ad.core.IC2sGetPriceParam;
import com.ralbetec.jalnoren.ad.core.bean.AdNativeBean;
import com.ralbetec.jalnoren.ad.core.internal.helper.BaseInterstitialHelper;

import java.util.Map;

/**
 * 插屏广告
 *
 */
public class InmobiInterstitialHelper extends BaseInterstitialHelper {
    //插屏广告
    private InMobiInterstitial interstitial;

    /**
     * Set only by a successful load callback. It is cleared on load start, load or display
     * failure, show and destroyAd.
     */
    private boolean loaded;

    public InmobiInterstitialHelper(Context context) {
        super(context);
    }

    @Override
    protected void destroyAd() {
        // Only the reference and the flag are cleared here; no SDK call is made.
        interstitial = null;
        loaded = false;
    }

    @Override
    public boolean getBiddingPrice(IC2sGetPriceParam c2sPriceParams) {
        AdParam.Base param = c2sPriceParams.getParam();
        IAdListener.IBiddingListener listener = c2sPriceParams.getListener();
        Context context = c2sPriceParams.getContext();
        String adUnitId = param.getAdUnitId();
        long placementId;
        try {
            // The unit id must parse as a long placement id. For example, "abc" or null ends in
            // UNIT_ID_NOT_NUMBER, and false is returned.
            placementId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(param, listener, CoreErrorCode.UNIT_ID_NOT_NUMBER);
            return false;
        }
        // The instance built for bidding uses the application context, and its listener reports
        // only fetch results as bids.
        interstitial = new InMobiInterstitial(context.getApplicationContext(), placementId, new InterstitialAdEventListener() {
            @Override
            public void onAdFetchSuccessful(InMobiInterstitial interstitial, AdMetaInfo info) {
                if (listener != null) {
                    listener.onC2SBidResult(BiddingResult.success(info.getBid(), info.getCreativeID(), null, null));
                }
            }

            @Override
            public void onAdFetchFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
                if (listener != null) {
                    listener.onC2SBidResult(BiddingResult.fail(status.getMessage()));
                }
            }

        });
        PreloadManager preloadManager = interstitial.getPreloadManager();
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
        // Even after a load callback, the SDK must still report the ad as ready.
        return loaded && interstitial != null && interstitial.isReady();
    }

    @Override
    public void load(Context context, AdParam.Interstitial adParam, IAdListener.InterstitialListener listener) {
        super.load(context, adParam, listener);
        String adUnitId = adParam.getAdUnitId();
        if (adUnitId == null) {
            callbackRequestFail(adParam, listener, CoreErrorCode.NO_UNIT_ID);
            return;
        }
        // The flag is cleared and the request is reported before the unit id is parsed, so a
        // non-numeric id yields a request callback followed by a failure.
        loaded = false;
        callbackRequest(adParam, listener);

        long placementId;
        try {
            placementId = Long.parseLong(adUnitId);
        } catch (NumberFormatException e) {
            callbackRequestFail(adParam, listener, CoreErrorCode.UNIT_ID_NOT_NUMBER);
            return;
        }
        InterstitialAdEventListener adEventListener = new InterstitialAdEventListener() {
            @Override
            public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
                loaded = true;
                callbackInterstitialLoad(adParam, listener);
            }

            @Override
            public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus status) {
                loaded = false;
                // The failure code is the status code's ordinal, or Integer.MIN_VALUE with an
                // empty message when there is no status.
                callbackRequestFail(mParam, mListener, status != null ? status.getStatusCode().ordinal() : Integer.MIN_VALUE, status != null ? status.getMessage() : "");
            }

            @Override
            public void onAdDisplayed(InMobiInterstitial inMobiInterstitial, AdMetaInfo info) {
                // The show callback fires on the SDK's display event, not when show() is called.
                callbackInterstitialShow(adParam, listener);
            }

            @Override
            public void onAdDisplayFailed(InMobiInterstitial inMobiInterstitial) {
                // A failed display clears the flag and reports a render failure with SHOW_FAIL.
                loaded = false;
                callbackRenderFail(adParam, listener, CoreErrorCode.SHOW_FAIL);
            }

            @Override
            public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
                callbackInterstitialClose(adParam, listener);
            }

            @Override
            public void onAdClicked(InMobiInterstitial ad, Map<Object, Object> map) {
                callbackInterstitialClick(adParam, listener);
            }


            @Override
            public void onUserLeftApplication(InMobiInterstitial ad) {
            }

            @Override
            public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object, Object> map) {
            }
        };
        // A preloaded instance from getBiddingPrice gets the full listener and loads through its
        // preload manager. Without a manager, no load starts on this path.
        if (adParam.isIndependentC2S() && interstitial != null) {
            interstitial.setListener(adEventListener);
            if (interstitial.getPreloadManager() != null) {
                interstitial.getPreloadManager().load();
            }
        } else {
            // Otherwise a new instance is created on the caller's context and replaces any earlier
            // one.
            interstitial = new InMobiInterstitial(context, placementId, adEventListener);
            interstitial.load();
        }

    }

    @Override
    public boolean show(Activity activity, AdNativeBean adContentBean) {
        // When the show limits reject the show, nothing is displayed and false is returned.
        if (checkShowLimit(activity, mParam, mListener, null)) {
            return false;
        }
        // The SDK show is called only when an instance exists; in every case that passes the
        // check, the flag is cleared and true is returned.
        if (interstitial != null) {
            interstitial.show();
        }
        loaded = false;
        return true;
    }
}
