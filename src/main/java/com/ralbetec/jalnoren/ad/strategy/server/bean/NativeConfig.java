/*
 * Native ad settings parsed by ConfigParser. With no constructor, every key missing from the JSON
 * leaves its field 0.
 */
package com.ralbetec.jalnoren.ad.strategy.server.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 自渲染广告配置
 */
public class NativeConfig
{
    @SerializedName("firstTime")
    public int firstTime;

    @SerializedName("dislikeButton")
    public int dislikeButton;

    @SerializedName("isFullViewClick")
    public int isFullViewClick;

    /**
     * The JSON key is spelled showPlaceID, unlike the field name.
     */
    @SerializedName("showPlaceID")
    public int showPlaceId;

    @SerializedName("showTime")
    public int showTime;
}
