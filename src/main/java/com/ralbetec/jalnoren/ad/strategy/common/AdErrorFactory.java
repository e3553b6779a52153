/*
 * Turns an error code, passed as a string, into an AdError with a fixed English message, passing
 * the provider's sub code and sub message through unchanged. The three shorter overloads all
 * funnel into the four-argument form. Only a few messages embed adProviderType; for every other
 * code it is ignored. Code 312 is the only case that sets extra flags on the error.
 */
package com.ralbetec.jalnoren.ad.strategy.common;

import com.ralbetec.jalnoren.ad.core.AdError;
import com.ralbetec.jalnoren.ad.core.CoreErrorCode;

/**
 * Builds an AdError from a string code. Unknown codes keep subCode and subMsg but become
 * "999" with the message "unknown".
 */
public class AdErrorFactory {

    /**
     * The shorter overloads pass "" for the provider's code, its message and the provider type.
     */
    public static AdError createError(String code) {
        // Example: createError("301") yields code "301", message "Ad load time out", and an empty
        // sub code and sub message.
        return createError(code, "", "");
    }

    public static AdError createError(String code, String adProviderType) {
        // adProviderType changes the message only for 302, 303, 304, 317, 503 and 511; for any
        // other code this call matches createError(code).
        return createError(code, "", "", adProviderType);
    }

    public static AdError createError(String code, String subCode, String subMsg) {
        return createError(code, subCode, subMsg, "");
    }

    /**
     * code must not be null, since switching on a null String throws NullPointerException.
     * Matching is exact, so "0301" or " 301" fall to the default.
     */
    public static AdError createError(String code, String subCode, String subMsg, String adProviderType) {
        // Every branch assigns error, so the result is never null.
        AdError error = null;
        switch (code) {
            // 1xx: SDK, HTTP status and service failures.
            case "100":
                error = new AdError(code, "Exception in sdk",subCode,subMsg);
                break;
            case "101":
                error = new AdError(code, "Https status exception",subCode,subMsg);
                break;
            case "102":
                error = new AdError(code, "Service status error",subCode,subMsg);
                break;
            // 2xx: network or server unavailable.
            case "201":
                error = new AdError(code, "Network is unavailable",subCode,subMsg);
                break;
            case "202":
                error = new AdError(code, "Server is unavailable",subCode,subMsg);
                break;
            // 3xx: load preconditions, limits, show-time and price-request failures.
            case "300":
                error = new AdError(code, "adProviderType or unitId is null",subCode,subMsg);
                break;
            case "301":
                error = new AdError(code, "Ad load time out",subCode,subMsg);
                break;
            case "302":
                // The provider type is prefixed with a space; for example, "abc" gives "abc
                // Adapter does not exist".
                error = new AdError(code, adProviderType + " Adapter does not exist",subCode,subMsg);
                break;
            case "303":
                // The provider type follows the comma with no space, and 304 does the same.
                error = new AdError(code, "Not satisfy the Cap configuration," + adProviderType,subCode,subMsg);
                break;
            case "304":
                error = new AdError(code, "Not satisfy the  Placing configuration," + adProviderType,subCode,subMsg);
                break;
            case "305":
                error = new AdError(code, "Placement's Ad is loading",subCode,subMsg);
                break;
            case "306":
                error = new AdError(code, "Please check if your network sdk version is correct",subCode,subMsg);
                break;
            case "307":
                error = new AdError(code, "Not satisfy the Fail-request's configuration",subCode,subMsg);
                break;
            case "308":
                error = new AdError(code, "The placement load too frequent within the specified time period after load failure",subCode,subMsg);
                break;
            case "309":
                error = new AdError(code, "The placement load too many times within the specified time period",subCode,subMsg);
                break;
            case "310":
                error = new AdError(code, "Not satisfy the Placement's Request Placing configuration",subCode,subMsg);
                break;
            case "311":
                error = new AdError(code, "Ad destroy",subCode,subMsg);
                break;
            case "312":
                error = new AdError(code, "Ad render fail",subCode,subMsg);
                // Only 312 sets the render-error flag.
                error.setRenderError(true);
                // The show-timeout flag is set only when subCode is exactly "50006".
                if (String.valueOf(CoreErrorCode.SHOW_TIMEOUT).equals(subCode)) {
                    error.setShowTimeout(true);
                }
                break;
            case "313":
                error = new AdError(code, "show return false",subCode,subMsg);
                break;
            case "314":
                error = new AdError(code, "cache is not available",subCode,subMsg);
                break;
            case "315":
                error = new AdError(code, "show limit",subCode,subMsg);
                break;
            case "316":
                error = new AdError(code, "AdManager is null",subCode,subMsg);
                break;
            case "317":
                // The provider type follows the colon, as in "c2s requestPrice fail:abc".
                error = new AdError(code, "c2s requestPrice fail:" + adProviderType,subCode,subMsg);
                break;
            // 4xx: config fetch, placement lookup and missing request context.
            case "400":
                error = new AdError(code, "request ad config fail",subCode,subMsg);
                break;
            case "401":
                error = new AdError(code, "get Placement error",subCode,subMsg);
                break;
            case "404":
                error = new AdError(code, "Request Context is null! Please check the Ad init Context",subCode,subMsg);
                break;
            // 5xx: empty results, destroyed objects, missing ad sources and show-time nulls.
            case "501":
                error = new AdError(code, "Return Ad is empty",subCode,subMsg);
                break;
            case "502":
                error = new AdError(code, "Context or activity has been destory",subCode,subMsg);
                break;
            case "503":
                // Uses the same prefix form as 302.
                error = new AdError(code, adProviderType + " ad destory",subCode,subMsg);
                break;
            case "504":
                error = new AdError(code, "The placement strategy does not contain any ad sources", subCode,subMsg);
                break;
            case "505":
                error = new AdError(code, "Ad sources are filtered, no ad source is currently available",subCode,subMsg);
                break;
            case "506":
                error = new AdError(code, "Video failed",subCode,subMsg);
                break;
            case "507":
                error = new AdError(code, "Ad noAvailable",subCode,subMsg);
                break;
            case "508":
                error = new AdError(code, "activity is null in show",subCode,subMsg);
                break;
            case "509":
                error = new AdError(code, "container is null in show", subCode,subMsg);
                break;
            case "510":
                error = new AdError(code, "adNativeBean is null in show", subCode,subMsg);
                break;
            case "511":
                // Here the adProviderType argument is printed as the activity name.
                error = new AdError(code, "activity is destroyed in show,activity name:" + adProviderType, subCode,subMsg);
                break;
            // 6xx: app key, app id and placement id checks.
            case "601":
                error = new AdError(code, "Please check your appkey",subCode,subMsg);
                break;
            case "602":
                error = new AdError(code, "Please check your appid",subCode,subMsg);
                break;
            case "603":
                error = new AdError(code, "Please check your placementid",subCode,subMsg);
                break;
            case "701":
                error = new AdError(code, "debug return error",subCode,subMsg);
                break;
            default:
                // The passed code is not kept. For example, createError("42", "7", "x") gives code
                // "999", message "unknown", sub code "7" and sub message "x".
                error = new AdError("999", "unknown",subCode,subMsg);
                break;
        }
        return error;
    }

}
