/*
 * Forwards analytics events to AiolosAnalysisManager through an eagerly built singleton;
 * recordEvent passes each key and value straight through and keeps nothing here.
 */
package com.jalnoren.analytics;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/** The app's way to the Aiolos analytics events. */
public final class AiolosAnalytics {
    private static final AiolosAnalytics INSTANCE = new AiolosAnalytics();

    private AiolosAnalytics() {
    }

    public static AiolosAnalytics get() {
        return INSTANCE;
    }

    public void recordEvent(String key, String value) {
        AiolosAnalysisManager.getInstance().recordEvent(key, value);
    }
}
