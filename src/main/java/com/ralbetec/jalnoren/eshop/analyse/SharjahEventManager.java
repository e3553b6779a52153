/*
 * Each public method picks a page and a classification and passes them, with the caller's event
 * text, to record. record wraps them in the shape ISharjahEvent takes. For example,
 * recordPayFail("detail", "buy|timeout") sends page "detail", classification ["pay_fail"] and
 * attributes {event=buy|timeout}.
 */
package com.ralbetec.jalnoren.eshop.analyse;

import com.ralbetec.jalnoren.eshop.ShopManager;
import com.ralbetec.jalnoren.eshop.analyse.sharjah.ISharjahEvent;

import java.util.HashMap;
import java.util.Map;

/** The shop's pay and click events, handed to the app's ISharjahEvent. */
public final class SharjahEventManager {
    private static final SharjahEventManager INSTANCE = new SharjahEventManager();

    private SharjahEventManager() {
    }

    public static SharjahEventManager get() {
        return INSTANCE;
    }

    public void recordPaySuccess(String fromPage, String payEvent) {
        record(fromPage, "pay_success", payEvent);
    }

    public void recordPayFail(String fromPage, String payEvent) {
        record(fromPage, "pay_fail", payEvent);
    }

    public void recordHomeItemClickFeedback(String actionEvent) {
        record("home", "item_click", actionEvent);
    }

    public void recordDetailClickFeedback(String actionEvent) {
        record("detail", "item_click", actionEvent);
    }

    private void record(String page, String classification, String event) {
        ISharjahEvent sink = ShopManager.getSharjahEvent();
        // The sink is read on every call, so events are dropped while none is registered and reach
        // it as soon as one is.
        if (sink == null) return;
        // A new map per event, holding the single "event" attribute.
        Map<String, String> attributes = new HashMap<>();
        attributes.put("event", event);
        sink.recordEvent(page, new String[]{classification}, attributes);
    }
}
