/*
 * From SharjahEventManager, classification is a one-element array and attributeMap holds only
 * "event".
 */
package com.ralbetec.jalnoren.eshop.analyse.sharjah;

import java.util.Map;

/** The app's sink for the shop's analytics events. */
public interface ISharjahEvent {
    void recordEvent(String page, String[] classification, Map<String, String> attributeMap);
}
