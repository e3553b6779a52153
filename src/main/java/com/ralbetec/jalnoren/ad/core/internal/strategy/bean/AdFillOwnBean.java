/*
 * Fields parsed from an own ad's config that change how it is drawn.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * An own ad's selfConfigValue (Gson bean): picType 2 is an irregular image; isShowBanner 1 keeps
 * the banner open in rest.
 */
public class AdFillOwnBean {
    public int picType;
    public int isShowBanner;
}
