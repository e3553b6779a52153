package com.jalnoren.plugins.ad;

/**
 * The game's ad facade. Issue 9 writes it; here only the banner member that the Play purchases
 * plugin calls.
 */
public final class AdManager {
    public static final Banner banner = new Banner();

    private AdManager() {
    }

    /** The banners on screen. */
    public static final class Banner {
        /** Removes every banner shown, once ads are removed. Issue 9 joins it to the banner strategy. */
        public void removeAllBanner() {
        }
    }
}
