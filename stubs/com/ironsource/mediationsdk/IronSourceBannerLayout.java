/*
 * Stand-in for the IronSource / LevelPlay mediation SDK (com.ironsource.mediationsdk), an ad
 * service that cannot be had here: only the members the LevelPlay adapter and its provider call.
 * Ads load on the main thread once the SDK is started with an app key; a banner makes its
 * impression once on screen, an interstitial shows and is closed at once, since nothing is drawn.
 * Each impression reports the revenue a test set (none by default) to the impression listeners.
 */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/**
 * A banner: loads, then makes its impression once it is on screen.
 */
public class IronSourceBannerLayout extends FrameLayout {
    private LevelPlayBannerListener listener;
    private boolean loaded;
    private boolean impressed;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    void load() {
        IronSource.post(() -> {
            // Without a listener the load is dropped here, while LevelPlay loads the banner
            // anyway.
            if (listener == null) {
                return;
            }
            IronSourceError error = IronSource.notStarted();
            if (error != null) {
                listener.onAdLoadFailed(error);
                return;
            }
            loaded = true;
            impressed = false;
            listener.onAdLoaded(IronSource.adInfo(IronSource.BANNER_INSTANCE));
            if (isAttachedToWindow()) {
                impress();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            IronSource.post(this::impress);
        }
    }

    private void impress() {
        if (loaded && !impressed) {
            impressed = true;
            IronSource.impression(IronSource.BANNER_INSTANCE);
        }
    }

    /**
     * Any performClick on the layout counts as a click here, while LevelPlay reports clicks on the
     * ad it draws.
     */
    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onAdClicked(IronSource.adInfo(IronSource.BANNER_INSTANCE));
        }
        return super.performClick();
    }

    void destroy() {
        loaded = false;
        listener = null;
    }
}
