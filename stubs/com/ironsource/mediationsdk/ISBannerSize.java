/*
 * Stand-in for the IronSource / LevelPlay mediation SDK (com.ironsource.mediationsdk), an ad
 * service that cannot be had here: only the members the LevelPlay adapter and its provider call.
 * Ads load on the main thread once the SDK is started with an app key; a banner makes its
 * impression once on screen, an interstitial shows and is closed at once, since nothing is drawn.
 * Each impression reports the revenue a test set (none by default) to the impression listeners.
 */
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);

    private final int width;
    private final int height;
    private boolean adaptive;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Stored but never read here, so no banner adapts its height as LevelPlay's do.
     */
    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }
}
