/*
 * Maps a numeric ad event type to its event name; unknown types fall back to their decimal text.
 */
package com.ralbetec.jalnoren.ad.strategy.common;

public class AdEventNames {

    /**
     * The named types are 1 to 10, 14, 15 and 100 to 106, and every code from 100 up carries a
     * waterfall_ prefix.
     */
    public static String toEventName(int type) {
        String eventName;
        switch (type) {
            case 1:
                eventName = "load";
                break;
            case 2:
                eventName = "load_success";
                break;
            case 3:
                eventName = "load_fail";
                break;
            case 4:
                eventName = "request_show";
                break;
            case 5:
                eventName = "show";
                break;
            case 6:
                eventName = "click";
                break;
            case 7:
                eventName = "show_fail";
                break;
            case 8:
                eventName = "win";
                break;
            case 9:
                eventName = "loss";
                break;
            // 11 to 13 have no name and go to the default.
            case 10:
                eventName = "show_after_win";
                break;
            case 14:
                eventName = "manual_close";
                break;
            case 15:
                eventName = "reward_video_complete";
                break;
            // waterfall_init has no counterpart below 100.
            case 100:
                eventName = "waterfall_init";
                break;
            case 101:
                eventName = "waterfall_load";
                break;
            case 102:
                eventName = "waterfall_load_success";
                break;
            case 103:
                eventName = "waterfall_load_fail";
                break;
            case 104:
                eventName = "waterfall_request_show";
                break;
            case 105:
                eventName = "waterfall_show_fail";
                break;
            case 106:
                eventName = "waterfall_manual_close";
                break;
            // Any other value returns its digits; for example, 12 gives "12" and -1 gives "-1", so
            // callers always get a non-null name.
            default:
                eventName = Integer.toString(type);
                break;

        }
        return eventName;
    }

}
