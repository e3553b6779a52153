package com.ralbetec.jalnoren.ad.core;

/**
 * The app's analytics, handed in through AdConfig.
 */
public interface IAnalyticsEventRecorder {
    void recordEvent(String eventId, String value);
}
