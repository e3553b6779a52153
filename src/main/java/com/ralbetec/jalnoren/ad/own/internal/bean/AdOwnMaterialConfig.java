/*
 * One image or video material parsed from JSON. WeightHelper reads materialValue through
 * getWeight, so that single number sets both the material's place in the order and its weight when
 * one is picked.
 */
package com.ralbetec.jalnoren.ad.own.internal.bean;

import com.ralbetec.jalnoren.ad.core.internal.util.WeightHelper;

/**
 * One material of an own ad (Gson bean): an image or a video, with values that replace the
 * entry's. materialValue is both its order and its weight.
 */
public class AdOwnMaterialConfig implements WeightHelper.IWeight {
    public long materialID;
    public String materialUrl;
    public String invokeTypeCode;
    public String adConfig;
    public String btnPic;
    public String audioLink;
    /**
     * Seconds.
     */
    public float materialDuration;
    public int interval;
    public int materialValue;

    @Override
    public int getWeight() {
        return materialValue;
    }
}
