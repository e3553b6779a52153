/*
 * The web page an "OpenWeb" ad opens, with int flags for system browser, landscape and title bar.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

/**
 * The adConfig of an "OpenWeb" own ad.
 */
public class AdOwnOpenWeb {
    public int isSystemBrowser;
    public int isLandscape;
    public int isShowTitle;
    public String link;
    public String title;
}
