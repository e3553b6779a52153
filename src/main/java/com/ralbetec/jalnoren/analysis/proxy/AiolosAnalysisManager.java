/*
 * Logs analytics events under TAG. The start times of duration events sit in a map shared by
 * startEvent and endEvent and guarded by the instance lock.
 */
package com.ralbetec.jalnoren.analysis.proxy;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Records analytics events, written to the "AiolosAnalysisManager" log: an event id with its values, and
 * duration events, recorded at their end with the milliseconds since their start.
 */
public final class AiolosAnalysisManager {
    public static final String TAG = "AiolosAnalysisManager";
    private static final AiolosAnalysisManager INSTANCE = new AiolosAnalysisManager();

    /**
     * Start times by event id, taken from elapsedRealtime, which keeps counting through deep sleep
     * and ignores wall-clock changes.
     */
    private final Map<String, Long> started = new HashMap<>();

    private AiolosAnalysisManager() {
    }

    public static AiolosAnalysisManager getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String eventId, String... values) {
        Log.i(TAG, eventId + " " + String.join(",", values));
    }

    public synchronized void startEvent(String eventId) {
        // Starting the same id again replaces its earlier start time.
        started.put(eventId, SystemClock.elapsedRealtime());
    }

    public void endEvent(String eventId) {
        Long start;
        synchronized (this) {
            start = started.remove(eventId);
        }
        // An end without a start, or a second end, logs nothing; a start at 1000 and an end at
        // 1250 log "250ms".
        if (start != null) recordEvent(eventId, (SystemClock.elapsedRealtime() - start) + "ms");
    }
}
