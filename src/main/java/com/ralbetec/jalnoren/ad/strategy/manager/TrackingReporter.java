/*
 * Lazily created singleton that turns an event code into a name with AdEventNames and serializes
 * the track info with Gson ("{}" for null). It logs the pair and hands it to the app's analytics
 * recorder when one is set. It then uploads "name json" as a single stat line through
 * AdServerManager, with the app's package name. reportFail does exactly what report does.
 */
package com.ralbetec.jalnoren.ad.strategy.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdStatBean;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.common.AdEventNames;
import com.ralbetec.jalnoren.ad.strategy.server.AdServerManager;

import java.util.Collections;

/**
 * Sends the tracking events to the app's analytics recorder, named by AdEventNames, with the
 * track info as JSON, and uploads each to the ad server's stats under the app's package name.
 */
public class TrackingReporter {
    private static TrackingReporter instance;
    private final Gson gson = new Gson();

    private TrackingReporter() {
    }

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized TrackingReporter getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingReporter();
        }
        return instance;
    }

    public void report(int code, AdTrackInfo trackInfo) {
        String name = AdEventNames.toEventName(code);
        // The same JSON string is used for the log, the recorder and the upload.
        String json = trackInfo == null ? "{}" : gson.toJson(trackInfo);
        LogUtil.i("Track", () -> name + " " + json);
        IAnalyticsEventRecorder recorder = JalnoRenAd.getInstance().getAnalyticsEventRecorder();
        // Without a recorder, the event still goes to the server.
        if (recorder != null) {
            recorder.recordEvent(name, json);
        }
        // Each event is uploaded on its own, as a one-element list.
        AdServerManager.getInstance().uploadStats(new AdStatBean(JalnoRenAd.getInstance().getContext().getPackageName(),
                Collections.singletonList(name + " " + json)), null);
    }

    /**
     * A failure event; the track info carries its error.
     */
    public void reportFail(int code, AdTrackInfo trackInfo) {
        report(code, trackInfo);
    }
}
