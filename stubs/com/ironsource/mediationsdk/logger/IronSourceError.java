/*
 * Stand-in for the IronSource / LevelPlay mediation SDK (com.ironsource.mediationsdk), an ad
 * service that cannot be had here: only the members the LevelPlay adapter and its provider call.
 * Ads load on the main thread once the SDK is started with an app key; a banner makes its
 * impression once on screen, an interstitial shows and is closed at once, since nothing is drawn.
 * Each impression reports the revenue a test set (none by default) to the impression listeners.
 */
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
