package com.ralbetec.jalnoren.analysis.proxy;

import android.util.Log;

/** The Aiolos analytics events: each is written to the log under the "Aiolos" tag. */
public final class AiolosAnalysisManager {
    private static final String TAG = "Aiolos";
    private static final AiolosAnalysisManager INSTANCE = new AiolosAnalysisManager();

    private AiolosAnalysisManager() {
    }

    public static AiolosAnalysisManager getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId) {
        Log.i(TAG, eventId);
    }
}
