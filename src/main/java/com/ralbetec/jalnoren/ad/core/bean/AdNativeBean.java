/*
 * Wraps one loaded ad with its id, display mode and provider, and builds its AdNativeContentBean
 * from the values a network adapter passes in. Both setContentBean overloads end in the same
 * constructor call, and toString gives a short one-line form.
 */
package com.ralbetec.jalnoren.ad.core.bean;

import com.ralbetec.jalnoren.ad.core.AdProviderType;

import java.util.List;

/**
 * One loaded ad as the mediation hands it on. Mode 1 is an image ad, 4 a video ad.
 */
public class AdNativeBean {
    private String adId;
    private int mode;
    private AdProviderType adProviderType;
    private AdNativeContentBean content;

    public void setContentBean(String title, String description, String brand, String icon, List<String> imgList,
                               String btnText, int width, int height, Object object) {
        // Each call builds a fresh content object and replaces any earlier one, so getContent
        // always returns the latest and is null before the first call.
        content = new AdNativeContentBean(title, description, brand, icon, imgList, btnText, width, height, object);
    }

    /**
     * The own network's form, with the ad's source text after the brand; no template shows it.
     */
    public void setContentBean(String title, String description, String brand, String source, String icon, List<String> imgList,
                               String btnText, int width, int height, Object object) {
        // The source argument goes no further than this line, so the content built is the same as
        // from the shorter overload.
        setContentBean(title, description, brand, icon, imgList, btnText, width, height, object);
    }

    public AdNativeContentBean getContent() {
        return content;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public AdProviderType getAdProviderType() {
        return adProviderType;
    }

    public void setAdProviderType(AdProviderType adProviderType) {
        this.adProviderType = adProviderType;
    }

    @Override
    public String toString() {
        return "AdNativeBean{" + adProviderType + "," + adId + ",mode:" + mode + "}";
    }
}
