/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
 * only the members the AdMob adapter calls. Loads fill on the main thread (an empty ad unit id is
 * an invalid request); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad of the stand-in: a headline and a media area, no images or icon.
 */
public abstract class NativeAd {
    private final MediaContent mediaContent = new MediaContent();
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean destroyed;

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }

    public static NativeAd standIn(AdListener adListener) {
        NativeAd ad = new NativeAd() {
        };
        ad.adListener = adListener;
        return ad;
    }

    AdListener getAdListener() {
        return destroyed ? null : adListener;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    /**
     * Fixed texts here, where the SDK gives each ad's own assets.
     */
    public String getHeadline() {
        return "Test Ad";
    }

    public String getBody() {
        return "";
    }

    public String getAdvertiser() {
        return "";
    }

    public String getCallToAction() {
        return "Open";
    }

    public List<Image> getImages() {
        return new ArrayList<>();
    }

    public Image getIcon() {
        return null;
    }

    /**
     * Stored but never called here, so no paid event fires.
     */
    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }
}
