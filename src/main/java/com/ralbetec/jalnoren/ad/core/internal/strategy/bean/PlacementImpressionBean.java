/*
 * Tracks a placement's show counts for the hour and day named by hourKey and dateKey, plus the
 * same counts per unit.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The shows of a placement in the current hour and day, and of each of its units.
 */
public class PlacementImpressionBean {
    public String hourKey;
    public String dateKey;
    public int hourShowCount;
    public int dayShowCount;
    public Map<String, AdSourceImpressionInfo> unitMap = new HashMap<>();

    /**
     * Gives null for a unit that has no entry yet in unitMap.
     */
    public AdSourceImpressionInfo getAdSourceImpressInfo(String unitId) {
        return unitMap.get(unitId);
    }

    public static class AdSourceImpressionInfo {
        public int hourShowCount;
        public int dayShowCount;
        public long showTime;
    }
}
