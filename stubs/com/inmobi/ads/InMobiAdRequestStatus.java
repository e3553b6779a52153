/*
 * Stand-in for the InMobi ads SDK (com.inmobi.ads), which cannot be had here: only the members the
 * InMobi adapter calls. Requests are answered on the main thread with a bid (1.0 unless a test sets
 * one for the placement id); full-screen ads show and are dismissed at once, since nothing is drawn.
 */
package com.inmobi.ads;

/**
 * Why an ad request failed.
 */
public class InMobiAdRequestStatus {
    public enum StatusCode {
        /**
         * Only NO_FILL is defined here, where the SDK's enum has many other codes.
         */
        NO_FILL
    }

    private final StatusCode statusCode;
    private final String message;

    public InMobiAdRequestStatus(StatusCode statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public StatusCode getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
