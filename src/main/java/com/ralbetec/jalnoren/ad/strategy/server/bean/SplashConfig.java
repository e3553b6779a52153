/*
 * Splash ad settings parsed by ConfigParser. The constructor seeds the timing and scene values,
 * and the skip, sound and click flags stay 0 when absent.
 */
package com.ralbetec.jalnoren.ad.strategy.server.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 开屏广告配置
 */
public class SplashConfig
{
    @SerializedName("firstTime")
    public int firstTime;

    @SerializedName("picIsSkip")
    public int picIsSkip;

    @SerializedName("videoIsSkip")
    public int videoIsSkip;

    @SerializedName("isSound")
    public int isSound;

    @SerializedName("isFullViewClick")
    public int isFullViewClick;

    @SerializedName("picShowTime")
    public int picShowTime;

    @SerializedName("videoShowTime")
    public int videoShowTime;

    @SerializedName("skipButtonTime")
    public int skipButtonTime;

    @SerializedName("showScene")
    public int showScene;

    /**
     * These defaults survive only for absent keys. For example, {"picShowTime":3} keeps
     * videoShowTime 15 and skipButtonTime 5.
     */
    public SplashConfig()
    {
        picShowTime = 5;
        videoShowTime = 15;
        skipButtonTime = 5;
        showScene = 3;
    }
}
