/*
 * Holds how an "OpenExternalApp" ad opens another app: the app key and deeplink for phone and pad,
 * an open provider's type, app and keys, and the H5 link and title used as the fallback page.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

/**
 * The adConfig of an "OpenExternalApp" own ad: the app to open by deeplink (phone or pad), an open
 * provider's keys, and the H5 page used when the app can't be opened.
 */
public class AdOwnOpenExternalApp {
    public int openType;
    public String openApp;
    public String openAppKey;
    public String openSecretKey;
    public String appKey;
    public String deeplink;
    public String padAppKey;
    public String padDeeplink;
    public String h5LinkTitle;
    public String h5Link;
}
