/*
 * Holds one promo icon's fields as parsed from the remote config; its flags are stored as ints and
 * read as booleans.
 */
package com.jalnoren.plugin.magicview.bean;

/** A promo icon of the home page, from the remote config: its image, title and link. */
public class ContactPushIconBean {
    private String icon;
    private String title;
    private String url;
    /** 1: the icon is shown. */
    private int show;
    /** 1: the parental gate comes before the link. */
    private int verify;

    /**
     * Any value other than 1, including the default 0 when the field is missing, counts as not
     * shown.
     */
    public boolean showIcon() {
        return show == 1;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean showVerify() {
        return verify == 1;
    }
}
