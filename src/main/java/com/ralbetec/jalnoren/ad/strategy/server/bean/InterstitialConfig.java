/*
 * Holds interstitial settings parsed by ConfigParser. The constructor sets closeType 0 and
 * showTime 5 for keys the JSON omits.
 */
package com.ralbetec.jalnoren.ad.strategy.server.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 插屏广告配置
 */
public class InterstitialConfig
{
    @SerializedName("firstTime")
    public int firstTime;

    @SerializedName("isFullViewClick")
    public int isFullViewClick;

    @SerializedName("closeType")
    public int closeType;

    @SerializedName("showTime")
    public int showTime;

    public InterstitialConfig()
    {
        closeType = 0;
        showTime = 5;
    }
}
