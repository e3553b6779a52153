/*
 * Passes an event name and its string parameters to an outside analytics service.
 */
package com.ralbetec.jalnoren.ad.core;

import java.util.Map;

/**
 * Third-party analytics (such as Firebase), handed in by the app.
 */
public interface IThirdAnalyticsEventRecorder {
    void logEvent(String event, Map<String, String> params);
}
