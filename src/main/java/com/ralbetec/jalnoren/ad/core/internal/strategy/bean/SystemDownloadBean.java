/*
 * Describes an app download request: package, display name, URL, and whether to notify and to ask
 * the user first.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * An app to download through the system's download manager.
 */
public class SystemDownloadBean {
    /**
     * The download records' type of an app; 1 and 2 are the video and audio materials.
     */
    public static final int TYPE_APP = 3;

    private String uniqueId;
    private String name;
    private String url;
    /**
     * Both flags stay false until set.
     */
    private boolean showNotification;
    private boolean downloadConfirm;

    /**
     * Always 3, the type value AdDownloadBean records use for apps, so an app's download row is
     * keyed by this type, its package and its URL.
     */
    public int getType() {
        return TYPE_APP;
    }

    /**
     * The app's package name.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public void setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
    }

    /**
     * The user confirms before the download starts.
     */
    public boolean isDownloadConfirm() {
        return downloadConfirm;
    }

    public void setDownloadConfirm(boolean downloadConfirm) {
        this.downloadConfirm = downloadConfirm;
    }
}
