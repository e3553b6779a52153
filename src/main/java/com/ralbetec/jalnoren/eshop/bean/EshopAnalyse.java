/*
 * Carries a shop action's origin to the analytics calls, and builds their text by joining parts
 * with "|". String concatenation turns a null part into "null".
 */
package com.ralbetec.jalnoren.eshop.bean;

/** Where a shop action came from, for its analytics events. */
public class EshopAnalyse {
    private final String fromPage;
    private final String payEvent;
    private final String aioKey;
    private final boolean isHomePage;

    public EshopAnalyse(String fromPage, String payEvent, String aioKey, boolean isHomePage) {
        this.fromPage = fromPage;
        this.payEvent = payEvent;
        this.aioKey = aioKey;
        this.isHomePage = isHomePage;
    }

    public String getFromPage() {
        return fromPage;
    }

    public String getPayEvent() {
        return payEvent;
    }

    public String getAioKey() {
        return aioKey;
    }

    public boolean isHomePage() {
        return isHomePage;
    }

    /**
     * For example, payEvent "buy" with failMsg "timeout" gives "buy|timeout".
     */
    public String getPayEventWithFailMsg(String failMsg) {
        return payEvent + "|" + failMsg;
    }

    /**
     * For example, fromPage "home" with action "click" gives "home|click".
     */
    public String getActionEvent(String action) {
        return fromPage + "|" + action;
    }
}
