package com.ralbetec.jalnoren.ad.core.bean;

import java.util.List;

/**
 * The content of one loaded ad: texts, images, and the network's own ad object.
 */
public class AdNativeContentBean {
    private String title;
    private String description;
    private String brand;
    private String icon;
    private List<String> imgList;
    private String btnText;
    private int width;
    private int height;
    private Object object;
    private long materialId;
    private int videoTime;
    private boolean downloadApp;

    public AdNativeContentBean(String title, String description, String brand, String icon, List<String> imgList,
                               String btnText, int width, int height, Object object) {
        this.title = title;
        this.description = description;
        this.brand = brand;
        this.icon = icon;
        this.imgList = imgList;
        this.btnText = btnText;
        this.width = width;
        this.height = height;
        this.object = object;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public String getBtnText() {
        return btnText;
    }

    /**
     * The network's ad object that this content was read from.
     */
    public Object getObject() {
        return object;
    }

    public long getMaterialId() {
        return materialId;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setDownloadApp(boolean downloadApp) {
        this.downloadApp = downloadApp;
    }
}
