/*
 * Writes event ids and their values to the Android log and gives access to the Aiolos recorder.
 */
package com.ralbetec.jalnoren.base.proxy;

import android.util.Log;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/** Records analytics events: an event id and its values, written to the "AnalysisManager" log. */
public final class AnalysisManager {
    public static final String TAG = "AnalysisManager";

    private AnalysisManager() {
    }

    /** The Aiolos analytics events. */
    public static AiolosAnalysisManager aiolos() {
        return AiolosAnalysisManager.getInstance();
    }

    public static void recordEvent(String eventId, String... values) {
        // Values are joined by commas; with none, the line is the event id and a trailing space.
        Log.i(TAG, eventId + " " + String.join(",", values));
    }
}
