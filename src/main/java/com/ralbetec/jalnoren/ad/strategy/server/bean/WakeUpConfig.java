/*
 * Wake-up ad settings parsed by ConfigParser. The constructor supplies defaults for keys the JSON
 * leaves out.
 */
package com.ralbetec.jalnoren.ad.strategy.server.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 唤起广告配置
 */
public class WakeUpConfig
{
    @SerializedName("showTime")
    public int showTime;

    @SerializedName("arouseTime")
    public int arouseTime;

    @SerializedName("arouseTimeout")
    public int arouseTimeout;

    @SerializedName("fillStyle")
    public int fillStyle;

    @SerializedName("isFullScreenClick")
    public int isFullScreenClick;

    @SerializedName("clickButtonType")
    public int clickButtonType;

    /**
     * isFullScreenClick is not set here, so it stays 0 when absent. For example, an empty object
     * {} yields showTime 5, arouseTime 60 and arouseTimeout 5.
     */
    public WakeUpConfig()
    {
        showTime = 5;
        arouseTime = 60;
        fillStyle = 301;
        arouseTimeout = 5;
        clickButtonType = 0;
    }
}
