/*
 * Carries the display data of one loaded ad. The constructor fixes the texts, icon, image list,
 * size and the network's ad object. The setters add what only some sources supply: video length,
 * material id, download flag, button picture, click action code, picture interval, audio link,
 * mute callback and picture flags. Fetched images are kept apart in their own list, which this
 * object creates and owns.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.IMutedCallback;

import java.util.ArrayList;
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
    /**
     * Final and made with the object, so it is never null and starts empty even when imgList has
     * entries; callers fill it through getReadyImgList rather than replacing it.
     */
    private final List<String> readyImgList = new ArrayList<>();
    /**
     * Null until setOwnBean runs; typed as Object, so readers must cast it.
     */
    private Object ownBean;
    private String btnPic;
    private String invokeTypeCode;
    private int interval;
    private String audioLink;
    /**
     * Boxed, so null can mark it as never set, apart from an explicit false.
     */
    private Boolean audioLinkIndependent;
    private IMutedCallback mutedCallback;
    private boolean irregularImage;
    private int ownPicType;
    private boolean closeBannerInRest;

    public AdNativeContentBean(String title, String description, String brand, String icon, List<String> imgList,
                               String btnText, int width, int height, Object object) {
        this.title = title;
        this.description = description;
        this.brand = brand;
        this.icon = icon;
        // The list is kept as passed, not copied, so later changes by the caller show through
        // getImgList, and a null here stays null.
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

    /**
     * 0 unless setMaterialId has run, since nothing else writes the field.
     */
    public long getMaterialId() {
        return materialId;
    }

    /**
     * Milliseconds the ad's video plays, which a reward video is to be watched for; 0 for no video.
     */
    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public void setDownloadApp(boolean downloadApp) {
        this.downloadApp = downloadApp;
    }

    public void setMaterialId(long materialId) {
        this.materialId = materialId;
    }

    /**
     * The images already fetched.
     */
    public List<String> getReadyImgList() {
        // Returns the live list itself, so additions by one caller are seen by every other holder
        // of this content.
        return readyImgList;
    }

    /**
     * The own network's ad as shown (an OwnBean).
     */
    public Object getOwnBean() {
        return ownBean;
    }

    public void setOwnBean(Object ownBean) {
        this.ownBean = ownBean;
    }

    public void setBtnPic(String btnPic) {
        this.btnPic = btnPic;
    }

    public void setInvokeTypeCode(String invokeTypeCode) {
        this.invokeTypeCode = invokeTypeCode;
    }

    /**
     * Seconds between the pictures of a multi-material ad.
     */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public String getAudioLink() {
        return audioLink;
    }

    public void setAudioLink(String audioLink) {
        this.audioLink = audioLink;
    }

    public void setAudioLinkIndependent(Boolean audioLinkIndependent) {
        this.audioLinkIndependent = audioLinkIndependent;
    }

    public void setMutedCallback(IMutedCallback mutedCallback) {
        this.mutedCallback = mutedCallback;
    }

    public void setIrregularImage(boolean irregularImage) {
        this.irregularImage = irregularImage;
    }

    public void setOwnPicType(int ownPicType) {
        this.ownPicType = ownPicType;
    }

    public void setCloseBannerInRest(boolean closeBannerInRest) {
        this.closeBannerInRest = closeBannerInRest;
    }
}
