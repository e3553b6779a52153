/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
 * only the members the AdMob adapter calls. Loads fill on the main thread (an empty ad unit id is
 * an invalid request); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A banner: loads, then counts an impression once it is on screen.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean loaded;
    private boolean impressed;

    public AdView(Context context) {
        super(context);
    }

    /**
     * Ignored here, where the SDK keeps the size and will not load a banner that has none.
     */
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Stored but never called here, so no paid event follows a load or an impression.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void loadAd(AdRequest request) {
        StandIn.post(() -> {
            if (adListener == null) {
                return;
            }
            if (StandIn.isInvalidUnit(adUnitId)) {
                adListener.onAdFailedToLoad(StandIn.invalidRequest());
                return;
            }
            loaded = true;
            impressed = false;
            adListener.onAdLoaded();
            if (isAttachedToWindow()) {
                impress();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            StandIn.post(this::impress);
        }
    }

    private void impress() {
        if (!impressed && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
        }
    }

    @Override
    public boolean performClick() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
        return super.performClick();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        adListener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
