/*
 * Defines the numeric codes the core reports when a helper refuses or fails a step. It also builds
 * the text sent with each code by joining a fixed message for that code with an optional detail.
 */
package com.ralbetec.jalnoren.ad.core;

/**
 * The core's own codes for what a network helper refuses or fails, with their messages.
 */
public class CoreErrorCode {
    /**
     * The codes run from 50000 to 50015 with gaps at 50002, 50003 and 50011; a number in a gap
     * gets the default message.
     */
    public static final int FORMAT_NOT_SUPPORTED = 50000;
    public static final int NO_UNIT_ID = 50001;
    public static final int RENDER_EXCEPTION = 50004;
    public static final int LOAD_FAIL = 50005;
    public static final int SHOW_TIMEOUT = 50006;
    public static final int NO_ACTIVITY = 50007;
    public static final int NO_CONTAINER = 50008;
    public static final int NOT_LOADED = 50009;
    public static final int SHOW_FAIL = 50010;
    public static final int NATIVE_ELEMENT_NOT_MEET = 50012;
    public static final int RENDER_ARGUMENT_NULL = 50013;
    public static final int NO_VIEW_TO_WRAP = 50014;
    public static final int UNIT_ID_NOT_NUMBER = 50015;

    /**
     * The code's message, followed by the detail when there is one.
     */
    public static String getErrorMessage(int code, String detail) {
        // Every path through the switch sets message, the default included, so it is never null at
        // the return.
        String message;
        switch (code) {
            case FORMAT_NOT_SUPPORTED:
                message = "the network has no helper for this format";
                break;
            case NO_UNIT_ID:
                message = "unit id is null";
                break;
            case RENDER_EXCEPTION:
                message = "render exception";
                break;
            case LOAD_FAIL:
                message = "load fail";
                break;
            case SHOW_TIMEOUT:
                message = "show timeout";
                break;
            case NO_ACTIVITY:
                message = "activity is null or finishing";
                break;
            case NO_CONTAINER:
                message = "container is null";
                break;
            case NOT_LOADED:
                message = "ad is not loaded";
                break;
            case SHOW_FAIL:
                message = "show fail";
                break;
            case NATIVE_ELEMENT_NOT_MEET:
                message = "native elements not met";
                break;
            case RENDER_ARGUMENT_NULL:
                message = "render argument is null";
                break;
            case NO_VIEW_TO_WRAP:
                message = "no view to wrap";
                break;
            case UNIT_ID_NOT_NUMBER:
                message = "unit id is not a number";
                break;
            default:
                // Any other code gets a generic text, for example 50002 gives "error 50002".
                message = "error " + code;
                break;
        }
        // A null or empty detail leaves the message alone; otherwise a colon with no space joins
        // them, so NO_UNIT_ID with "banner" gives "unit id is null:banner".
        return detail == null || detail.isEmpty() ? message : message + ":" + detail;
    }
}
