package com.ralbetec.jalnoren.base.proxy;

import android.util.Log;

/** The app's analytics events: each is written to the log under the "Analysis" tag. */
public final class AnalysisManager {
    private static final String TAG = "Analysis";

    private AnalysisManager() {
    }

    public static void recordEvent(String eventId, String label) {
        Log.i(TAG, eventId + " " + label);
    }
}
