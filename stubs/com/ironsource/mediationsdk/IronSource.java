/*
 * Stand-in for the IronSource / LevelPlay mediation SDK (com.ironsource.mediationsdk), an ad
 * service that cannot be had here: only the members the LevelPlay adapter and its provider call.
 * Ads load on the main thread once the SDK is started with an app key; a banner makes its
 * impression once on screen, an interstitial shows and is closed at once, since nothing is drawn.
 * Each impression reports the revenue a test set (none by default) to the impression listeners.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IronSource {
    /** The mediated instance that fills each format. */
    static final String BANNER_INSTANCE = "banner";
    static final String INTERSTITIAL_INSTANCE = "interstitial";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<ImpressionDataListener> impressionDataListeners = new CopyOnWriteArrayList<>();
    private static volatile boolean initialized;
    private static volatile double revenue;
    private static LevelPlayInterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    /**
     * Starts the SDK for an app; without an app key it stays unstarted and loads fail with 508.
     */
    public static void init(Context context, String appKey) {
        // Starting is immediate here and checks only that the key is not blank, while the
        // LevelPlay SDK starts asynchronously and checks the key with its server.
        initialized = appKey != null && !appKey.trim().isEmpty();
    }

    /**
     * The revenue of each impression from now on; only a test sets it.
     */
    public static void setRevenueForTest(double revenueOfAnImpression) {
        revenue = revenueOfAnImpression;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionDataListeners.add(listener);
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    static IronSourceError notStarted() {
        return initialized ? null : new IronSourceError(508, "Init failure of the mediation");
    }

    static AdInfo adInfo(String instanceId) {
        return new AdInfo(instanceId, revenue);
    }

    static void impression(String instanceId) {
        ImpressionData data = new ImpressionData(instanceId, revenue);
        for (ImpressionDataListener listener : impressionDataListeners) {
            listener.onImpressionSuccess(data);
        }
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        // The size is ignored here, unlike LevelPlay, which lays the banner out at it.
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        banner.load();
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        if (banner == null) {
            return;
        }
        banner.destroy();
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        post(() -> {
            IronSourceError error = notStarted();
            // Without a listener the load does nothing here and the interstitial never becomes
            // ready, while LevelPlay loads the ad whether or not a listener is set.
            if (interstitialListener == null) {
                return;
            }
            if (error != null) {
                interstitialListener.onAdLoadFailed(error);
                return;
            }
            interstitialReady = true;
            interstitialListener.onAdReady(adInfo(INTERSTITIAL_INSTANCE));
        });
    }

    /**
     * Shows the ready interstitial once; with none ready the show fails with 509.
     */
    public static void showInterstitial(Activity activity) {
        LevelPlayInterstitialListener listener = interstitialListener;
        boolean ready = interstitialReady;
        interstitialReady = false;
        post(() -> {
            if (listener == null) {
                return;
            }
            if (!ready) {
                listener.onAdShowFailed(new IronSourceError(509, "Show Fail: No ads to show"), null);
                return;
            }
            AdInfo info = adInfo(INTERSTITIAL_INSTANCE);
            listener.onAdOpened(info);
            impression(INTERSTITIAL_INSTANCE);
            listener.onAdShowSucceeded(info);
            listener.onAdClosed(info);
        });
    }

    /**
     * Empty here, while LevelPlay uses these calls to follow the activity's lifecycle.
     */
    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
