/*
 * Gives the app one required event method plus two defaults that flatten richer events into it as
 * pipe-joined strings.
 */
package com.ralbetec.jalnoren.ad.core;

import java.util.Map;

/**
 * The app's analytics, handed in through AdConfig.
 */
public interface IAnalyticsEventRecorder {
    void recordEvent(String eventId, String value);

    /**
     * An own ad's event about an app; by default recorded as "adId|pkg".
     */
    default void recordEvent(String eventId, String adId, String pkg) {
        recordEvent(eventId, adId + "|" + pkg);
    }

    /**
     * An event with parameters; by default each recorded as "key|value".
     */
    default void startTrack(String eventId, Map<String, String> params) {
        // Records one event per entry, in the map's iteration order; an empty map records nothing.
        for (Map.Entry<String, String> param : params.entrySet()) {
            recordEvent(eventId, param.getKey() + "|" + param.getValue());
        }
    }
}
