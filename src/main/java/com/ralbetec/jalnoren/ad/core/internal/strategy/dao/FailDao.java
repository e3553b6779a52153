/*
 * Stores hourly failure counts per placement and per unit. The table's key is placement and source
 * only, so an insertOrUpdate for a new hour replaces that pair's row. Queries also match date and
 * hour, so a row left from another hour reads as absent, and clean deletes rows from other days.
 * Source id "" marks the placement's own row: it is written for a null unitId and turned back into
 * null when read.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.FailBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * One record a placement (source id "") and a unit, holding the counts of its last hour.
 */
public class FailDao {
    private static FailDao instance;
    private final BaseDBHelper helper;

    private FailDao(BaseDBHelper helper) {
        this.helper = helper;
    }

    /**
     * The first helper passed is kept; later arguments are ignored.
     */
    public static synchronized FailDao getInstance(BaseDBHelper helper) {
        if (instance == null) {
            instance = new FailDao(helper);
        }
        return instance;
    }

    /**
     * The record of this date and hour, or null.
     */
    public synchronized FailBean queryFailBean(String placementId, String sourceId, String dateKey, String hourKey) {
        // A null sourceId asks for the placement row. A row left from an earlier hour fails the
        // date and hour match, so the caller gets null and starts again from zero counts.
        try (Cursor cursor = helper.getReadableDatabase().query(BaseDBHelper.TABLE_FAIL, null,
                "placement_id = ? AND source_id = ? AND date_key = ? AND hour_key = ?",
                new String[]{placementId, sourceId == null ? "" : sourceId, dateKey, hourKey}, null, null, null)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    /**
     * The placement records of a format (type) in this date and hour, by placement id.
     */
    public synchronized Map<String, FailBean> queryFailInfoByFormat(int type, String dateKey, String hourKey) {
        Map<String, FailBean> result = new HashMap<>();
        // Only placement rows, those with an empty source id, are read; unit rows are left out.
        // Each placement has at most one such row, so no map entry is overwritten.
        try (Cursor cursor = helper.getReadableDatabase().query(BaseDBHelper.TABLE_FAIL, null,
                "type = ? AND source_id = '' AND date_key = ? AND hour_key = ?",
                new String[]{String.valueOf(type), dateKey, hourKey}, null, null, null)) {
            while (cursor.moveToNext()) {
                FailBean bean = read(cursor);
                result.put(bean.placementId, bean);
            }
        }
        return result;
    }

    /**
     * The key comes from the placementId argument, not from bean.placementId. Replace on conflict
     * overwrites the row of the same placement and unit, hour and counts included.
     */
    public synchronized void insertOrUpdate(int type, String placementId, FailBean bean) {
        ContentValues values = new ContentValues();
        values.put("placement_id", placementId);
        values.put("source_id", bean.unitId == null ? "" : bean.unitId);
        values.put("type", type);
        values.put("date_key", bean.dateTimeFormat);
        values.put("hour_key", bean.hourTimeFormat);
        values.put("placement_request", bean.hourPlacementRequestCount);
        values.put("source_request", bean.hourSourceRequestCount);
        values.put("source_show", bean.hourSourceShowCount);
        helper.getWritableDatabase().insertWithOnConflict(BaseDBHelper.TABLE_FAIL, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Drops the records of other days than currDate.
     */
    public synchronized void clean(String currDate) {
        // Rows with no date are dropped as well, because a NULL date never satisfies the
        // inequality alone.
        helper.getWritableDatabase().delete(BaseDBHelper.TABLE_FAIL, "date_key IS NULL OR date_key != ?", new String[]{currDate});
    }

    private FailBean read(Cursor cursor) {
        FailBean bean = new FailBean();
        bean.placementId = cursor.getString(cursor.getColumnIndexOrThrow("placement_id"));
        String sourceId = cursor.getString(cursor.getColumnIndexOrThrow("source_id"));
        bean.unitId = sourceId.isEmpty() ? null : sourceId;
        bean.dateTimeFormat = cursor.getString(cursor.getColumnIndexOrThrow("date_key"));
        bean.hourTimeFormat = cursor.getString(cursor.getColumnIndexOrThrow("hour_key"));
        bean.hourPlacementRequestCount = cursor.getInt(cursor.getColumnIndexOrThrow("placement_request"));
        bean.hourSourceRequestCount = cursor.getInt(cursor.getColumnIndexOrThrow("source_request"));
        bean.hourSourceShowCount = cursor.getInt(cursor.getColumnIndexOrThrow("source_show"));
        return bean;
    }
}
