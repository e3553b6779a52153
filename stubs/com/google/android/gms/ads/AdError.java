/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
 * only the members the AdMob adapter calls. Loads fill on the main thread (an empty ad unit id is
 * an invalid request); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
