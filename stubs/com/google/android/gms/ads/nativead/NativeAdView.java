/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
 * only the members the AdMob adapter calls. Loads fill on the main thread (an empty ad unit id is
 * an invalid request); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.StandIn;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds a native ad to its asset views: a click on one is the ad's click, and the binding is its
 * impression.
 */
public class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    private void asset(View view) {
        if (view != null) {
            assetViews.add(view);
        }
    }

    public void setHeadlineView(View view) {
        asset(view);
    }

    public void setBodyView(View view) {
        asset(view);
    }

    public void setCallToActionView(View view) {
        asset(view);
    }

    public void setIconView(View view) {
        asset(view);
    }

    public void setAdvertiserView(View view) {
        asset(view);
    }

    public void setImageView(View view) {
        asset(view);
    }

    public void setMediaView(MediaView view) {
        asset(view);
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
        for (View view : assetViews) {
            view.setOnClickListener(v -> {
                AdListener listener = ad.getAdListener();
                if (listener != null) {
                    listener.onAdClicked();
                }
            });
        }
        // Each binding posts an impression here, even for an ad that is already bound or never on
        // screen, where the SDK counts one per ad once it is seen.
        StandIn.post(() -> {
            AdListener listener = ad.getAdListener();
            if (listener != null && nativeAd == ad) {
                listener.onAdImpression();
            }
        });
    }
}
