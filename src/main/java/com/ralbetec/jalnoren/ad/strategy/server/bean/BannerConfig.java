/*
 * Holds banner ad settings that ConfigParser.parseBannerConfig builds from a JSON string, with
 * each field bound to the JSON key in its SerializedName. Gson calls the no-arg constructor first,
 * so the defaults set there remain for any key the JSON leaves out, and fields the constructor
 * does not set stay 0.
 */
package com.ralbetec.jalnoren.ad.strategy.server.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * banner广告配置
 */
public class BannerConfig
{

    /**
     * One weighted color entry. Each element of the list stored under the JSON key "bgId" is read
     * into one of these.
     */
    public class BgColorItem
    {
        @SerializedName("color")
        public int color;

        @SerializedName("weight")
        public int weight;
    }

    /**
     * 显示广告位宽度
     */
    @SerializedName("width")
    public int width;

    /**
     * 显示广告位高度
     */
    @SerializedName("height")
    public int height;

    @SerializedName("closeButtonSize")
    public int closeButtonSize;

    @SerializedName("dislikeButton")
    public int dislikeButton;

    @SerializedName("closeAction")
    public int closeAction;

    @SerializedName("isShowCloseButtonForNormal")
    public int isShowCloseButtonForNormal;

    @SerializedName("nativeClickAction")
    public int nativeClickAction;

    @SerializedName("showDirection")
    public int showDirection;

    /**
     * The JSON key is the singular "bgId" while the field is bgIds, so renaming either side breaks
     * the binding.
     */
    @SerializedName("bgId")
    public List<BgColorItem> bgIds;

    @SerializedName("showDelayTime")
    public float showDelayTime;

    @SerializedName("clickButtonType")
    public int clickButtonType;

    @SerializedName("isShowClickButton")
    public int isShowClickButton;

    @SerializedName("nativeClickAvailableView")
    public int nativeClickAvailableView;

    @SerializedName("showTime")
    public int showTime;

    @SerializedName("isShowCloseButtonForNative")
    public int isShowCloseButtonForNative;

    @SerializedName("highPrice")
    public float highPrice;
    @SerializedName("highPriceAutoRefresh")
    public int highPriceAutoRefresh;

    @SerializedName("midPrice")
    public float midPrice;
    @SerializedName("midPriceAutoRefresh")
    public int midPriceAutoRefresh;


    /**
     * Example: the JSON {"width":320} gives width 320, showDelayTime 3.0, showTime 3,
     * nativeClickAction 1, isShowCloseButtonForNative 1, and 0 for closeAction and the other unset
     * ints.
     */
    public BannerConfig()
    {
        // Starts as an empty list, so a config without a "bgId" key still has a list to iterate.
        bgIds = new ArrayList<>();
        showDelayTime = 3.0f;
        clickButtonType = 0;
        isShowClickButton = 0;
        nativeClickAvailableView = 0;
        nativeClickAction = 1;
        isShowCloseButtonForNative = 1;
        showTime = 3;
    }
}
