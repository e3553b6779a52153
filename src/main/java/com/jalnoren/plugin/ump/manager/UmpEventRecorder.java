/*
 * Sends UMP-flow analytics through two entry points: AnalysisManager for the launch scene, verify
 * display and verify result, and AiolosAnalysisManager for the selected age, a timed duration and
 * the consent status. Event ids are fixed constants, so callers pass only the payload.
 * trackDuration is meant to be called in pairs, true to open the timed span and false to close it,
 * as UmpManager.requestConsentUpdate does.
 */
package com.jalnoren.plugin.ump.manager;

import com.google.android.ump.ConsentInformation;
import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;
import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

/**
 * UMP 事件记录工具类。
 */
public class UmpEventRecorder {

    /**
     * Event ids are opaque keys passed through verbatim; changing any of them files its events
     * under a different id.
     */
    private static final String EVENT_LAUNCH_SCENE = "E66B9E914_E559_3AE3_F0EF_5C20231025A1";
    private static final String EVENT_VERIFY_RESULT = "E66B9E914_E559_3AE3_F0EF_5C20231025A2";
    private static final String EVENT_VERIFY_DISPLAY = "E66B9E914_E559_3AE3_F0EF_5C20231025A3";
    private static final String EVENT_AGE_SELECTED = "E66B9E914_E559_3AE3_F0EF_5C20240223A9";

    private static final String EVENT_DURATION = "E66B9E914_E559_3AE3_F0EF_5C20240223A7";
    private static final String EVENT_CONSENT_STATUS = "E66B9E914_E559_3AE3_F0EF_5C20240223A8";

    public static void recordLaunchScene() {
        AnalysisManager.recordEvent(EVENT_LAUNCH_SCENE, "启动场景");
    }

    public static void recordVerifyDisplay() {
        AnalysisManager.recordEvent(EVENT_VERIFY_DISPLAY);
    }

    public static void recordVerifyResult(String result) {
        AnalysisManager.recordEvent(EVENT_VERIFY_RESULT, result);
    }

    /**
     * The age is sent as its decimal text, so 16 is recorded as "16".
     */
    public static void recordAgeSelected(int age) {
        AiolosAnalysisManager.getInstance().recordEvent(EVENT_AGE_SELECTED, "" + age);
    }

    /**
     * UmpManager starts the span before its consent request and ends it on each exit: no Activity,
     * success and failure.
     */
    public static void trackDuration(boolean isStart) {
        if (isStart) {
            AiolosAnalysisManager.getInstance().startEvent(EVENT_DURATION);
        } else {
            AiolosAnalysisManager.getInstance().endEvent(EVENT_DURATION);
        }
    }

    /**
     * Maps the four known status constants to text labels; any other value is recorded with an
     * empty string payload.
     */
    public static void recordConsentStatus(@ConsentInformation.ConsentStatus int status) {
        String statusStr;
        switch (status) {
            case ConsentInformation.ConsentStatus.REQUIRED:
                statusStr = "Required";
                break;
            case ConsentInformation.ConsentStatus.NOT_REQUIRED:
                statusStr = "NotRequired";
                break;
            case ConsentInformation.ConsentStatus.OBTAINED:
                statusStr = "Obtained";
                break;
            case ConsentInformation.ConsentStatus.UNKNOWN:
                statusStr = "Unknown";
                break;
            default:
                statusStr = "";
                break;
        }
        AiolosAnalysisManager.getInstance().recordEvent(EVENT_CONSENT_STATUS, statusStr);
    }
}
