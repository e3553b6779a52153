/*
 * Describes the app an own ad offers to download. It has a separate key and link for phone and
 * pad, plus the title, icon, name, function text, version, developer and privacy and permission
 * links that are shown with it.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

/**
 * The adConfig of a "DownLoadApp" own ad: the app (phone and pad variants) and what the download
 * confirmation shows of it.
 */
public class AdOwnDownloadApp {
    public int isDirectDownload;
    public int isSelfProduct;
    public String appKey;
    public String link;
    public String padAppKey;
    public String padLink;
    public String title;
    public String appIcon;
    public String appName;
    public String appFunctionDesc;
    public String appVersion;
    public String appDeveloperName;
    public String appPrivacyUrl;
    public String appPermissionsUrl;
}
