/*
 * Keeps show counts per placement, stored as Gson JSON through SPUtil in the SP_FILE store under
 * the placement id, with an in-memory copy per placement. Every read passes through rollOver,
 * which compares the stored hour and date keys with the current time. It zeroes the counts of any
 * period that has ended, for the placement and for each of its units. saveForShow re-reads from
 * storage, increments the counts and writes them back, all under the manager's lock.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import android.content.Context;

import com.google.gson.Gson;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.PlacementImpressionBean;
import com.ralbetec.jalnoren.ad.core.internal.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts the shows of each placement and unit in the current hour and day, and keeps each unit's
 * last show time. Counts kept from an earlier hour or day start again at 0.
 */
public class AdLimitManager {
    private static final String SP_FILE = "jalnoren_ad_impression";
    /**
     * Built once from the application context, so the manager never holds an activity's context.
     */
    private static AdLimitManager instance;
    private final Context context;
    private final Gson gson = new Gson();
    /**
     * Holds the bean last read from storage for each placement; getPlacementImpressionInfo
     * replaces it on every call.
     */
    private final Map<String, PlacementImpressionBean> cache = new ConcurrentHashMap<>();

    private AdLimitManager(Context context) {
        this.context = context;
    }

    public static synchronized AdLimitManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdLimitManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Reads the placement's counts from storage.
     */
    public synchronized PlacementImpressionBean getPlacementImpressionInfo(String placementId) {
        String json = SPUtil.getString(context, SP_FILE, placementId, null);
        // Missing JSON, or JSON that parses to null, gives an empty bean with zero counts.
        PlacementImpressionBean bean = json == null ? null : gson.fromJson(json, PlacementImpressionBean.class);
        if (bean == null) {
            bean = new PlacementImpressionBean();
        }
        // A fresh bean has null keys, so rollOver gives it the current hour and date and zero
        // counts.
        rollOver(bean);
        // Replaces the cached object, so a bean returned earlier no longer reflects later saves.
        cache.put(placementId, bean);
        return bean;
    }

    /**
     * The counts last read or written, read from storage the first time.
     */
    public PlacementImpressionBean getPlacementImpressionInfoFromCache(String placementId) {
        PlacementImpressionBean bean = cache.get(placementId);
        if (bean == null) {
            // The first call for a placement reads from storage and fills the cache.
            return getPlacementImpressionInfo(placementId);
        }
        synchronized (this) {
            // Rolls the cached object over in place, so a caller sees counts start again at 0 in a
            // new hour even without a save.
            rollOver(bean);
        }
        return bean;
    }

    public synchronized void saveForShow(int format, String placementId, String unitId) {
        // Reads from storage rather than the cache, so the increment builds on the last written
        // counts; the new bean also replaces the cached one.
        PlacementImpressionBean bean = getPlacementImpressionInfo(placementId);
        // The placement's counts rise even when unitId is null.
        bean.hourShowCount++;
        bean.dayShowCount++;
        // For example, on the first show of unit "u" in an hour, a placement hour count of 4
        // becomes 5, and a new unit entry gets hour and day counts of 1 and the current showTime.
        if (unitId != null) {
            PlacementImpressionBean.AdSourceImpressionInfo unit = bean.unitMap.get(unitId);
            if (unit == null) {
                unit = new PlacementImpressionBean.AdSourceImpressionInfo();
                bean.unitMap.put(unitId, unit);
            }
            unit.hourShowCount++;
            unit.dayShowCount++;
            unit.showTime = System.currentTimeMillis();
        }
        // The whole bean is written back, including the rolled-over keys.
        SPUtil.putString(context, SP_FILE, placementId, gson.toJson(bean));
    }

    private void rollOver(PlacementImpressionBean bean) {
        Date now = new Date();
        // Both keys use the default time zone. A new day always changes the hour key as well, so
        // both counts reset at midnight.
        String hourKey = new SimpleDateFormat("yyyyMMddHH").format(now);
        String dateKey = new SimpleDateFormat("yyyyMMdd").format(now);
        // Any difference counts as a new period, including a clock set backwards.
        boolean newHour = !hourKey.equals(bean.hourKey);
        boolean newDay = !dateKey.equals(bean.dateKey);
        if (newHour) {
            bean.hourKey = hourKey;
            bean.hourShowCount = 0;
        }
        if (newDay) {
            bean.dateKey = dateKey;
            bean.dayShowCount = 0;
        }
        // Units share the placement's keys, so they reset together with it; each unit's showTime
        // is kept.
        for (PlacementImpressionBean.AdSourceImpressionInfo unit : bean.unitMap.values()) {
            if (newHour) {
                unit.hourShowCount = 0;
            }
            if (newDay) {
                unit.dayShowCount = 0;
            }
        }
    }
}
