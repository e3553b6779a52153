/*
 * Stand-in for the InMobi ads SDK (com.inmobi.ads), which cannot be had here: only the members the
 * InMobi adapter calls. Requests are answered on the main thread with a bid (1.0 unless a test sets
 * one for the placement id); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/**
 * A full-screen ad (also the rewarded one): loads or preloads; a ready ad shows, unlocks its
 * rewards and is dismissed at once.
 */
public class InMobiInterstitial {
    private final long placementId;
    private InterstitialAdEventListener listener;
    private final PreloadManager preloadManager;
    private AdMetaInfo ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
        preloadManager = StandIn.preloadManager(placementId, info -> this.listener.onAdFetchSuccessful(this, info), this::loaded);
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public void load() {
        // No load ever fails in this stub: a placement whose bid a test set to null gets no
        // callback at all, whereas the InMobi SDK reports a failed request through onAdLoadFailed.
        StandIn.request(placementId, this::loaded);
    }

    private void loaded(AdMetaInfo info) {
        ready = info;
        listener.onAdLoadSucceeded(this, info);
    }

    public boolean isReady() {
        return ready != null;
    }

    public void show() {
        AdMetaInfo info = ready;
        ready = null;
        StandIn.post(() -> {
            if (info == null) {
                listener.onAdDisplayFailed(this);
                return;
            }
            listener.onAdDisplayed(this, info);
            // Every show here unlocks rewards at once with an empty map and dismisses the ad with
            // no user action, unlike the InMobi SDK, which shows the ad until the user closes it.
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
