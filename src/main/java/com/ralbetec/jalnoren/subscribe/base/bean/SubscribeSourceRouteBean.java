/*
 * Immutable pair of page and entry that toString joins with a hyphen; a null part prints as
 * "null", e.g. page "home" with entry null gives "home-null".
 */
package com.ralbetec.jalnoren.subscribe.base.bean;

/** Where a purchase or subscription offer was opened from: the page and its entry. */
public class SubscribeSourceRouteBean {
    private final String page;
    private final String entry;

    public SubscribeSourceRouteBean(String page, String entry) {
        this.page = page;
        this.entry = entry;
    }

    @Override
    public String toString() {
        return page + "-" + entry;
    }
}
