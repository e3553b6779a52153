/*
 * Turns a page event into one record for AnalysisManager.
 */
package com.ralbetec.jalnoren.baseservice.impl;

import com.ralbetec.jalnoren.base.proxy.AnalysisManager;

import java.util.Map;
import java.util.TreeMap;

/** Page analytics: an event of a page (and sub-page), its classification and attributes. */
public final class SharjahManager {
    private static final SharjahManager INSTANCE = new SharjahManager();

    private SharjahManager() {
    }

    public static SharjahManager getInstance() {
        return INSTANCE;
    }

    public void recordEvent(String page, String subPage, String[] classification, Map<String, String> attributes) {
        // The record is "sharjah" with the page, the sub-page, the classification joined by
        // slashes, and the attributes sorted by key, so {b=2, a=1} logs as {a=1, b=2}.
        AnalysisManager.recordEvent("sharjah", page, subPage, String.join("/", classification),
                String.valueOf(new TreeMap<>(attributes)));
    }
}
