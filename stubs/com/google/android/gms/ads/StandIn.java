/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which cannot be had here:
 * only the members the AdMob adapter calls. Loads fill on the main thread (an empty ad unit id is
 * an invalid request); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The stand-in's main-thread poster, shared by its classes.
 */
public final class StandIn {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandIn() {
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static boolean isInvalidUnit(String adUnitId) {
        return adUnitId == null || adUnitId.trim().isEmpty();
    }

    public static LoadAdError invalidRequest() {
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id");
    }
}
