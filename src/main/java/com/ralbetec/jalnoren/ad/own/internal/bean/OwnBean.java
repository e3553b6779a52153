/*
 * The merged ad that the own helpers display: the entry's texts and icon, the image list, the
 * action type and config, audio, a duration in milliseconds and an interval. isDownloadApp marks
 * download ads.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

import java.util.List;

/**
 * One own ad as it is shown: the entry's texts with its material's values laid over them.
 */
public class OwnBean {
    public String title;
    public String desc;
    public String icon;
    public String btnText;
    public String invokeTypeCode;
    public String btnPic;
    public String adConfig;
    public String audioLink;
    public List<String> imgList;
    public boolean isDownloadApp;
    /**
     * Milliseconds.
     */
    public int materialDuration;
    public int interval;
    /**
     * Boxed, so null can stand for unset as well as true or false.
     */
    public Boolean audioLinkIndependent;
    public long materialID;
}
