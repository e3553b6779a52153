/*
 * Maps three shop outcomes to fixed event names and forwards them with their values to the
 * analytics manager's recordEvent. Callers pass an aioKey or a failure message, and nothing is
 * checked or buffered here.
 */
package com.ralbetec.jalnoren.eshop.analyse;

import com.ralbetec.jalnoren.analysis.proxy.AiolosAnalysisManager;

/** The shop's pay and click events for the app's analytics. */
public final class EshopAioManager {
    private static final String PAY_SUCCESS = "eshop_pay_success";
    private static final String PAY_FAIL = "eshop_pay_fail";
    private static final String HOME_ITEM_CLICK = "eshop_home_item_click";

    private EshopAioManager() {
    }

    public static void recordPaySuccess(String aioKey) {
        AiolosAnalysisManager.getInstance().recordEvent(PAY_SUCCESS, aioKey);
    }

    public static void recordPayFail(String message) {
        AiolosAnalysisManager.getInstance().recordEvent(PAY_FAIL, message);
    }

    public static void recordHomeItemClickFeedback(String aioKey, String action) {
        AiolosAnalysisManager.getInstance().recordEvent(HOME_ITEM_CLICK, aioKey, action);
    }
}
