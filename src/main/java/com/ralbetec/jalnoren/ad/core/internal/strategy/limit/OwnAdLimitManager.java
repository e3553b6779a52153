/*
 * Keeps per-device counters for each own ad in shared preferences, under keys built from placement
 * and ad id, and compares them with the ad's own limits. A show raises both an all-time counter
 * and a dated daily counter; a click raises one counter. The unit checks report a limit only when
 * every own ad is over it, and chooseOwnAdInRecommend stores the ads still under all three limits
 * as the unit's filtered list.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.limit;

import android.content.Context;

import com.ralbetec.jalnoren.ad.core.bean.AdPlacement;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Counts the shows (in all and today) and clicks of each own ad on this device, against the limits
 * its data gives (0 is no limit). A unit is limited when every one of its own ads is.
 */
public class OwnAdLimitManager {
    private static final String SP_FILE = "jalnoren_own_ad_limit";
    private static final OwnAdLimitManager instance = new OwnAdLimitManager();

    public static OwnAdLimitManager getInstance() {
        return instance;
    }

    private interface EntryCheck {
        boolean isLimited(AdPlacement.AdUnit.AdOwnData data);
    }

    public boolean isOwnAdInShowLimit(Context context, String placementId, AdPlacement.AdUnit unit) {
        return allLimited(unit, data -> isOwnAdShowInLimit(context, placementId, data.adID, data.deviceViewCount));
    }

    public boolean isOwnAdShowDailyInLimit(Context context, String placementId, AdPlacement.AdUnit unit) {
        return allLimited(unit, data -> isOwnAdShowDailyInLimit(context, placementId, data.adID, data.deviceDayViewCount));
    }

    public boolean isOwnAdInClickLimit(Context context, String placementId, AdPlacement.AdUnit unit) {
        return allLimited(unit, data -> isOwnAdClickInLimit(context, placementId, data.adID, data.deviceClickCount));
    }

    /**
     * Keeps, for the unit's next load, only the own ads that are under all their limits.
     */
    public void chooseOwnAdInRecommend(Context context, String placementId, AdPlacement.AdUnit unit) {
        List<AdPlacement.AdUnit.AdOwnData> all = unit.getAdOwnDataList();
        if (all == null) {
            return;
        }
        List<AdPlacement.AdUnit.AdOwnData> chosen = new ArrayList<>();
        for (AdPlacement.AdUnit.AdOwnData data : all) {
            // Example: with deviceViewCount 3 and a stored show count of 3, the ad is dropped;
            // with deviceViewCount 0 it is never dropped on that count.
            if (!isOwnAdShowInLimit(context, placementId, data.adID, data.deviceViewCount)
                    && !isOwnAdShowDailyInLimit(context, placementId, data.adID, data.deviceDayViewCount)
                    && !isOwnAdClickInLimit(context, placementId, data.adID, data.deviceClickCount)) {
                chosen.add(data);
            }
        }
        // An empty list is stored when every ad is limited; a null source list returns early and
        // leaves the previous filtered list in place.
        unit.setFilterAdOwnDataList(chosen);
    }

    public boolean isOwnAdShowInLimit(Context context, String placementId, int adId, int limit) {
        // A limit of zero or less always gives false; otherwise the stored count, 0 when absent,
        // must reach the limit.
        return limit > 0 && count(context, showKey(placementId, adId)) >= limit;
    }

    public boolean isOwnAdShowDailyInLimit(Context context, String placementId, int adId, int limit) {
        return limit > 0 && count(context, dayKey(placementId, adId)) >= limit;
    }

    public boolean isOwnAdClickInLimit(Context context, String placementId, int adId, int limit) {
        return limit > 0 && count(context, clickKey(placementId, adId)) >= limit;
    }

    public void saveOwnAdShow(Context context, String placementId, int adId) {
        // Every show adds to both counters, so the total and the daily count rise together.
        increment(context, showKey(placementId, adId));
        increment(context, dayKey(placementId, adId));
    }

    public void saveOwnAdClick(Context context, String placementId, int adId) {
        increment(context, clickKey(placementId, adId));
    }

    private boolean allLimited(AdPlacement.AdUnit unit, EntryCheck check) {
        List<AdPlacement.AdUnit.AdOwnData> list = unit.getAdOwnDataList();
        // A null or empty list gives false, so a unit without own ads is never treated as limited.
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (AdPlacement.AdUnit.AdOwnData data : list) {
            if (!check.isLimited(data)) {
                return false;
            }
        }
        return true;
    }

    private long count(Context context, String key) {
        return SPUtil.getLong(context, SP_FILE, key, 0L);
    }

    /**
     * Synchronized so that two increments in this process cannot read the same count and lose one.
     */
    private synchronized void increment(Context context, String key) {
        SPUtil.putLong(context, SP_FILE, key, count(context, key) + 1);
    }

    private String showKey(String placementId, int adId) {
        return "show_" + placementId + "_" + adId;
    }

    private String dayKey(String placementId, int adId) {
        // The key carries today's date in the device's time zone, so each new day starts at zero
        // without any reset; earlier days' keys stay in the file.
        return "day_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()) + "_" + placementId + "_" + adId;
    }

    private String clickKey(String placementId, int adId) {
        return "click_" + placementId + "_" + adId;
    }
}
