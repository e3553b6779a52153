package com.ralbetec.jalnoren.ad.strategy.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.IAnalyticsEventRecorder;
import com.ralbetec.jalnoren.ad.core.JalnoRenAd;
import com.ralbetec.jalnoren.ad.core.bean.AdTrackInfo;
import com.ralbetec.jalnoren.ad.core.internal.util.LogUtil;
import com.ralbetec.jalnoren.ad.strategy.common.AdEventNames;

/**
 * Sends the tracking events to the app's analytics recorder, named by AdEventNames, with the
 * track info as JSON.
 */
public class TrackingReporter {
    private static TrackingReporter instance;
    private final Gson gson = new Gson();

    private TrackingReporter() {
    }

    public static synchronized TrackingReporter getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingReporter();
        }
        return instance;
    }

    public void report(int code, AdTrackInfo trackInfo) {
        String name = AdEventNames.toEventName(code);
        String json = trackInfo == null ? "{}" : gson.toJson(trackInfo);
        LogUtil.i("Track", () -> name + " " + json);
        IAnalyticsEventRecorder recorder = JalnoRenAd.getInstance().getAnalyticsEventRecorder();
        if (recorder != null) {
            recorder.recordEvent(name, json);
        }
    }

    /**
     * A failure event; the track info carries its error.
     */
    public void reportFail(int code, AdTrackInfo trackInfo) {
        report(code, trackInfo);
    }
}
