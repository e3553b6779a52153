/*
 * Stand-in for the InMobi ads SDK (com.inmobi.ads), which cannot be had here: only the members the
 * InMobi adapter calls. Requests are answered on the main thread with a bid (1.0 unless a test sets
 * one for the placement id); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.NativeAdEventListener;
import com.inmobi.ads.listeners.VideoEventListener;

/**
 * A native ad of the stand-in: a title and a call to action; its primary view is its media, which
 * counts an impression once on screen and a click when tapped.
 */
public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private VideoEventListener videoEventListener;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }

    public void load() {
        StandIn.request(placementId, info -> {
            if (listener != null) {
                listener.onAdLoadSucceeded(this, info);
            }
        });
    }

    /**
     * The assets are fixed here ("Test Ad" as title, empty description and icon URL, "Open" as
     * call to action, never an app download), while the InMobi SDK returns those of the ad it
     * loaded.
     */
    public String getAdTitle() {
        return "Test Ad";
    }

    public String getAdDescription() {
        return "";
    }

    public String getAdIconUrl() {
        return "";
    }

    public String getAdCtaText() {
        return "Open";
    }

    public boolean isAppDownload() {
        return false;
    }

    /**
     * The ad's media view, as wide as asked (pixels), for the given parent.
     */
    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        FrameLayout view = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                StandIn.post(InMobiNative.this::impress);
            }
        };
        view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(v -> reportAdClickAndOpenLandingPage());
        return view;
    }

    private void impress() {
        if (!impressed && listener != null) {
            impressed = true;
            listener.onAdImpressed(this);
        }
    }

    /**
     * Only onAdClicked is called here and no landing page opens.
     */
    public void reportAdClickAndOpenLandingPage() {
        if (listener != null) {
            listener.onAdClicked(this);
        }
    }

    public void destroy() {
        listener = null;
    }
}
