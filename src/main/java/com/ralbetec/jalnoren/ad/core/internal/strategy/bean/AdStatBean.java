/*
 * Pairs the app key with a list of event strings for one upload; the list is kept as given, not
 * copied.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

import java.util.List;

/**
 * The body of a stats upload: the app and its tracking events.
 */
public class AdStatBean {
    private String appKey;
    private List<String> events;

    public AdStatBean(String appKey, List<String> events) {
        this.appKey = appKey;
        this.events = events;
    }
}
