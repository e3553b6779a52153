/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners), an ad service
 * that cannot be had here: only the members the Unity adapter calls. Ads load on the main thread
 * once the SDK is initialized with a game id; a full-screen ad shows and is watched to its end at
 * once, since nothing is drawn; a banner is shown once it is on screen.
 */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Set<String> loadedPlacements = Collections.synchronizedSet(new HashSet<>());
    private static volatile boolean initialized;

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED, INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    private UnityAds() {
    }

    /**
     * Starts the SDK for a game; without a game id it stays uninitialized.
     */
    public static void initialize(Context context, String gameId, boolean testMode) {
        // Initialization finishes at once here and ignores context and testMode, whereas the SDK's
        // initialize works in the background, so isInitialized turns true only later there.
        initialized = gameId != null && !gameId.trim().isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        load(placementId, new UnityAdsLoadOptions(), listener);
    }

    public static void load(String placementId, UnityAdsLoadOptions options, IUnityAdsLoadListener listener) {
        post(() -> {
            if (!initialized) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "SDK not initialized");
            } else if (placementId == null || placementId.trim().isEmpty()) {
                listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INVALID_ARGUMENT, "Invalid placement id");
            } else {
                // Every placement with a non-blank id loads here, whereas the SDK can also fail a
                // load, for instance with NO_FILL.
                loadedPlacements.add(placementId);
                listener.onUnityAdsAdLoaded(placementId);
            }
        });
    }

    /**
     * Shows the placement's loaded ad once; an ad not loaded fails with NOT_READY.
     */
    public static void show(Activity activity, String placementId, UnityAdsShowOptions options, IUnityAdsShowListener listener) {
        post(() -> {
            if (!loadedPlacements.remove(placementId)) {
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "Placement " + placementId + " is not ready");
                return;
            }
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
