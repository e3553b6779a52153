/*
 * Holds the two fields of the icon-data answer, read by PluginMagicView.showBusIcon; either field
 * may be null or empty.
 */
package com.jalnoren.plugin.magicview.bean;

/** The icon-data answer: the image of the home page's bus icon and the link it opens. */
public class BusIconDataBean {
    private String icon;
    private String url;

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
