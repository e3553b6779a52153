/*
 * Counts ad requests and shows per placement and per unit within the current hour, saving each
 * count through FailDao and caching the records that loadFailBean reads in memory. Every record
 * method reads the stored bean, restarts its hour counter at 1 when the stored hour key differs
 * from the current one, otherwise increments it, then writes the bean back with insertOrUpdate.
 * Reset methods zero a counter only when the stored record belongs to the current hour.
 * cleanOldRecords hands today's day key to FailDao on a worker thread after a delay. Day keys use
 * yyyyMMdd and hour keys use yyyyMMddHH, and each bean carries both.
 */
package com.ralbetec.jalnoren.ad.strategy.manager.limit;

import android.content.Context;
import android.text.TextUtils;

import com.ralbetec.jalnoren.ad.core.common.ThreadHelper;
import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.FailDao;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FailLimitManager {

    FailDao failDao;
    private static FailLimitManager instance;
    Context context;
    /**
     * Day and hour key formatters used by every method except cleanOldRecords; an hour key is the
     * day key followed by two hour digits, so it changes at each clock hour.
     */
    SimpleDateFormat dateFormat, hourFormat;
    //按日期和小时缓存 placement 的 FailBean
    Map<FailRecordKey, FailBean> cache = new HashMap<>();

    private FailLimitManager(Context context) {
        failDao = FailDao.getInstance(BaseDBHelper.getInstance(context));
        this.context = context;
        dateFormat = new SimpleDateFormat("yyyyMMdd");
        hourFormat = new SimpleDateFormat("yyyyMMddHH");
    }

    /**
     * Lazily creates the single instance from the application context, so the context object
     * passed in is not kept; later calls ignore their argument.
     */
    public static FailLimitManager getInstance(Context context) {
        if (instance == null) {
            instance = new FailLimitManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 从数据库加载placement的最近失败总次数，并写入缓存
     */
    public FailBean loadFailBean(String placementId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));
        // Passes an empty source id, unlike queryFailBean, which passes a unit id. The result,
        // null included, is cached under the current placement, day and hour, so getCachedFailBean
        // returns it only until the hour key changes.
        FailBean result = failDao.queryFailBean(placementId, "", dateKey, hourKey);
        FailRecordKey key = new FailRecordKey(placementId, dateKey, hourKey);
        cache.put(key, result);
        return result;
    }

    /**
     * Reads a unit's record for the current day and hour straight from FailDao without touching
     * the cache.
     */
    public FailBean queryFailBean(String placementId, String sourceId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));
        return failDao.queryFailBean(placementId, sourceId, dateKey, hourKey);
    }

    /**
     * 查询当前日期和时段的失败信息
     */
    public Map<String, FailBean> queryFailInfo(int type) {
        // Returns whatever FailDao maps for the given type at the current day and hour, with no
        // caching.
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));
        return failDao.queryFailInfoByFormat(type, dateKey, hourKey);
    }

    //记录整个预案的请求次数
    public void recordPlacementRequest(int type, String placementId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));

        // Going through loadFailBean caches the same bean object that is incremented below, so
        // when a record exists the cached entry shows the new count as soon as it is changed.
        FailBean currentBean = loadFailBean(placementId);

        if (currentBean == null) {
            currentBean = new FailBean();
            currentBean.placementId = placementId;
        }

        // A stored hour key from an earlier hour means the counter belongs to a past hour, so it
        // restarts at 1 for this request instead of adding to the old value.
        if (!TextUtils.equals(hourKey, currentBean.hourTimeFormat)) {
            currentBean.hourPlacementRequestCount = 1;
            currentBean.hourTimeFormat = hourKey;
        } else {
            currentBean.hourPlacementRequestCount++;
        }
        // Only the day key is refreshed; no daily counter is changed here.
        if (!TextUtils.equals(dateKey, currentBean.dateTimeFormat)) {
            currentBean.dateTimeFormat = dateKey;
        }

        failDao.insertOrUpdate(type, placementId, currentBean);
    }

    //记录单元的请求次数
    public void recordSourceRequest(int type, String placementId, String unitId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));

        // Unit requests bypass the cache: queryFailBean reads the record directly, and no cache
        // entry is refreshed afterwards.
        FailBean currentBean = queryFailBean(placementId, unitId);

        if (currentBean == null) {
            currentBean = new FailBean();
            currentBean.placementId = placementId;
            currentBean.unitId = unitId;
        }

        if (!TextUtils.equals(hourKey, currentBean.hourTimeFormat)) {
            currentBean.hourSourceRequestCount = 1;
            currentBean.hourTimeFormat = hourKey;
        } else {
            currentBean.hourSourceRequestCount++;
        }

        if (!TextUtils.equals(dateKey, currentBean.dateTimeFormat)) {
            currentBean.dateTimeFormat = dateKey;
        }


        failDao.insertOrUpdate(type, placementId, currentBean);
    }


    public void recordSourceShow(int type, String placementId, String unitId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));

        FailBean currentBean = queryFailBean(placementId, unitId);

        if (currentBean == null) {
            currentBean = new FailBean();
            currentBean.placementId = placementId;
            currentBean.unitId = unitId;
        }

        if (!TextUtils.equals(hourKey, currentBean.hourTimeFormat)) {
            currentBean.hourSourceShowCount = 1;
            currentBean.hourTimeFormat = hourKey;
        } else {
            currentBean.hourSourceShowCount++;
        }

        if (!TextUtils.equals(dateKey, currentBean.dateTimeFormat)) {
            currentBean.dateTimeFormat = dateKey;
        }


        failDao.insertOrUpdate(type, placementId, currentBean);

        //将缓存刷新
        loadFailBean(placementId);
    }

    /**
     * Runs after delay milliseconds on a worker thread through ThreadHelper, so the caller does
     * not wait on the database; the current day key is the value FailDao.clean receives.
     */
    public void cleanOldRecords(long delay) {
        ThreadHelper.postWorkThread(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // Its own formatter: the shared one is not safe to use from two threads at once.
                String currDate = new SimpleDateFormat("yyyyMMdd").format(new Date(now));

                failDao.clean(currDate);
            }
        }, delay);

    }

    /**
     * Returns only the entry cached for the current hour. An entry loaded in an earlier hour has a
     * different key and yields null, as does a cached null result, so a miss and an absent record
     * look the same.
     */
    public FailBean getCachedFailBean(String placementId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));
        FailRecordKey key = new FailRecordKey(placementId, dateKey, hourKey);
        return cache.get(key);

    }

    public void resetSourceRequest(String placementId, String unitId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));

        FailBean currentBean = queryFailBean(placementId, unitId);
        if (currentBean == null) {
            return;
        }

        // A record from an earlier hour is left unchanged, because the next record call restarts
        // its counter at 1 anyway; type 0 is passed to insertOrUpdate.
        if (TextUtils.equals(hourKey, currentBean.hourTimeFormat)) {
            currentBean.hourSourceRequestCount = 0;
            failDao.insertOrUpdate(0, placementId, currentBean);
        }
    }

    public void resetPlacementRequest(String placementId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));

        // Uses loadFailBean, so the cache is refreshed and the cached object is the one zeroed
        // below.
        FailBean currentBean = loadFailBean(placementId);

        if (currentBean == null) {
            return;
        }

        if (TextUtils.equals(hourKey, currentBean.hourTimeFormat)) {
            currentBean.hourPlacementRequestCount = 0;
            failDao.insertOrUpdate(0, placementId, currentBean);
        }
    }

    public void resetSourceShow(String placementId, String unitId) {
        long now = System.currentTimeMillis();
        String dateKey = dateFormat.format(new Date(now));
        String hourKey = hourFormat.format(new Date(now));

        FailBean currentBean = queryFailBean(placementId, unitId);
        if (currentBean == null) {
            return;
        }

        if (TextUtils.equals(hourKey, currentBean.hourTimeFormat)) {
            currentBean.hourSourceShowCount = 0;
            failDao.insertOrUpdate(0, placementId, currentBean);
        }
    }
}
