/*
 * Carries firstTime and the isShowOnMV flag, which are 0 and false unless the JSON supplies them.
 */
package com.ralbetec.jalnoren.ad.strategy.server.bean;

import com.google.gson.annotations.SerializedName;

/**
 * MV页面广告配置
 */
public class MvConfig
{
    @SerializedName("firstTime")
    public int firstTime;

    @SerializedName("isShowOnMV")
    public boolean isShowOnMV;
}
