/*
 * Carries one FailDao row: the hour and date it covers and its placement request, unit request and
 * unit show counts.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

/**
 * The failure counts of a placement (unitId null) or of one of its units, in one hour.
 */
public class FailBean {
    public String placementId;
    public String unitId;
    public String hourTimeFormat;
    public String dateTimeFormat;
    public int hourPlacementRequestCount;
    public int hourSourceRequestCount;
    public int hourSourceShowCount;
}
