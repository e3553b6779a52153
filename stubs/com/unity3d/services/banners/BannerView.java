/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners), an ad service
 * that cannot be had here: only the members the Unity adapter calls. Ads load on the main thread
 * once the SDK is initialized with a game id; a full-screen ad shows and is watched to its end at
 * once, since nothing is drawn; a banner is shown once it is on screen.
 */
package com.unity3d.services.banners;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.unity3d.ads.UnityAds;

/**
 * A banner of one placement: loads, then tells once that it is shown when it is on screen.
 */
public class BannerView extends RelativeLayout {
    private IListener listener;
    private boolean loaded;
    private boolean shown;

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);
    }

    /**
     * The placement id and size are ignored, so any placement loads and the view has no size of
     * its own, unlike the SDK's banner.
     */
    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        UnityAds.post(() -> {
            // With no listener set, load does nothing here.
            if (listener == null) {
                return;
            }
            if (!UnityAds.isInitialized()) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("SDK not initialized", BannerErrorCode.NATIVE_ERROR));
                return;
            }
            loaded = true;
            shown = false;
            listener.onBannerLoaded(this);
            if (isAttachedToWindow()) {
                shown();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            UnityAds.post(this::shown);
        }
    }

    private void shown() {
        if (!shown && listener != null) {
            shown = true;
            listener.onBannerShown(this);
        }
    }

    @Override
    public boolean performClick() {
        if (listener != null) {
            listener.onBannerClick(this);
        }
        return super.performClick();
    }

    public void destroy() {
        loaded = false;
        listener = null;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
