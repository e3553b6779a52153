/*
 * Stand-in for the InMobi ads SDK (com.inmobi.ads), which cannot be had here: only the members the
 * InMobi adapter calls. Requests are answered on the main thread with a bid (1.0 unless a test sets
 * one for the placement id); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

import java.util.HashMap;

/**
 * A banner: loads (or preloads, then loads what it fetched), then counts as displayed once it is on
 * screen.
 */
public class InMobiBanner extends RelativeLayout {
    public enum AnimationType {
        /**
         * Only ANIMATION_OFF is defined here, where the SDK also has fade and rotate animations.
         */
        ANIMATION_OFF
    }

    private final long placementId;
    private BannerAdEventListener listener;
    private final PreloadManager preloadManager;
    private boolean loaded;
    private boolean displayed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
        preloadManager = StandIn.preloadManager(placementId, info -> {
            if (listener != null) {
                listener.onAdFetchSuccessful(this, info);
            }
        }, this::loaded);
    }

    /**
     * Ignored here, where the SDK sizes the banner from these values.
     */
    public void setBannerSize(int widthDp, int heightDp) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here, so a new ad never follows a load, unlike the SDK's auto-refresh.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    public void setAnimationType(AnimationType animationType) {
    }

    public PreloadManager getPreloadManager() {
        return preloadManager;
    }

    public void load() {
        StandIn.request(placementId, this::loaded);
    }

    private void loaded(AdMetaInfo info) {
        if (listener == null) {
            return;
        }
        loaded = true;
        displayed = false;
        listener.onAdLoadSucceeded(this, info);
        if (isAttachedToWindow()) {
            display();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            StandIn.post(this::display);
        }
    }

    private void display() {
        if (!displayed && listener != null) {
            displayed = true;
            listener.onAdDisplayed(this);
        }
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onAdClicked(this, new HashMap<>());
        }
        return super.performClick();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
