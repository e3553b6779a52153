/*
 * Enforces minimum gaps between ad shows by saving the last show time in shared preferences. Keys
 * are built from a fixed prefix and the placement id, plus the unit id for units. Record methods
 * store the current wall-clock time; check methods compare the time elapsed since that stamp with
 * an interval in milliseconds. A stamp in the future, as after the clock is set back, counts as
 * outside the interval, and the two boolean checks then overwrite it with now.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;

public class ShowIntervalManager {
    private final String keyPrefix = "AdShowInterval";
    private static ShowIntervalManager instance;

    public static ShowIntervalManager getInstance() {
        if (instance == null) {
            instance = new ShowIntervalManager();
        }
        return instance;
    }

    public ShowIntervalManager() {
    }

    /**
     * @return 0, 可以播放, >0，尚未达到广告位的播放间隔（距上次播放已过的毫秒数）
     */
    public long getElapsedInInterval(Context context, String placementId, long inteval) {
        // Example: with inteval 30000 and a show 10000 ms ago, 10000 is returned; after 30000 ms
        // or more, 0 is returned. With no stored stamp, the default 0 makes the elapsed time equal
        // the current epoch milliseconds, so 0 is returned. Unlike the boolean checks, this method
        // leaves a future stamp in place.
        if (inteval <= 0) {
            return 0;
        }

        String key = keyPrefix + "_" + placementId;
        long lastShownMillis = SPUtil.getLong(context, "babybusadsdk", key, 0L);
        if (System.currentTimeMillis() - lastShownMillis < 0) {
            return 0;
        }
        if (System.currentTimeMillis() - lastShownMillis < inteval) {
            return System.currentTimeMillis() - lastShownMillis;
        }
        return 0;
    }

    public void recordShowTime(Context context, String placementId) {
        String key = keyPrefix + "_" + placementId;
        SPUtil.putLong(context, "babybusadsdk", key, System.currentTimeMillis());
    }

    public void recordUnitShowTime(Context context, String placementId, String unitId) {
        String key = keyPrefix + "_" + placementId + "_" + unitId;
        SPUtil.putLong(context, "babybusadsdk", key, System.currentTimeMillis());
    }

    /**
     * 该广告是否在间隔时间内
     */
    public boolean isUnitInInterval(Context context, String placementId, AdPlacement.AdUnit unit) {
        if (unit == null) {
            return false;
        }
        if (unit.getShowIntervalMs() <= 0) {
            return false;
        }

        String key = keyPrefix + "_" + placementId + "_" + unit.unitId;
        long lastShownMillis = SPUtil.getLong(context, "babybusadsdk", key, 0L);
        if (System.currentTimeMillis() - lastShownMillis < 0) {
            recordUnitShowTime(context, placementId, unit.unitId);
            return false;
        }
        if (System.currentTimeMillis() - lastShownMillis < unit.getShowIntervalMs()) {
            return true;
        }
        return false;
    }

    public boolean isPlacementInInterval(Context context, String placementId, long limitMillis) {

        if (limitMillis <= 0) {
            return false;
        }
        String key = keyPrefix + "_" + placementId;
        long lastShownMillis = SPUtil.getLong(context, "babybusadsdk", key, 0L);
        if (System.currentTimeMillis() - lastShownMillis < 0) {
            recordShowTime(context, placementId);
            return false;
        }
        if (System.currentTimeMillis() - lastShownMillis < limitMillis) {
            return true;
        }
        return false;
    }
}
