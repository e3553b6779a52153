/*
 * Reads and writes download records through one shared instance whose methods are synchronized on
 * it. A save with an existing type, package and URL overwrites that row, which is how a record's
 * state and path are updated.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralbetec.jalnoren.ad.core.internal.strategy.bean.AdDownloadBean;
import com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base.BaseDBHelper;

/**
 * The download records, one a type, package and URL.
 */
public class DownloadDao {
    private static DownloadDao instance;
    private final BaseDBHelper helper;

    private DownloadDao(BaseDBHelper helper) {
        this.helper = helper;
    }

    /**
     * The helper from the first call is kept; later calls return the same instance and ignore
     * their argument.
     */
    public static synchronized DownloadDao getInstance(BaseDBHelper helper) {
        if (instance == null) {
            instance = new DownloadDao(helper);
        }
        return instance;
    }

    public synchronized AdDownloadBean queryAdDownloadBean(int type, String uniqueId, String url) {
        // A null package or URL is queried as an empty string, matching how saveAdDownloadBean
        // stores them, so a record saved with a null package is found again.
        try (Cursor cursor = helper.getReadableDatabase().query(BaseDBHelper.TABLE_DOWNLOAD, null,
                "type = ? AND unique_id = ? AND url = ?",
                new String[]{String.valueOf(type), uniqueId == null ? "" : uniqueId, url == null ? "" : url}, null, null, null)) {
            // The selection is the table's primary key, so at most one row matches; no match gives
            // null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            AdDownloadBean bean = new AdDownloadBean();
            bean.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
            bean.uniqueId = cursor.getString(cursor.getColumnIndexOrThrow("unique_id"));
            bean.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
            bean.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
            bean.state = cursor.getInt(cursor.getColumnIndexOrThrow("state"));
            bean.downloadId = cursor.getLong(cursor.getColumnIndexOrThrow("download_id"));
            return bean;
        }
    }

    public synchronized void saveAdDownloadBean(AdDownloadBean bean) {
        ContentValues values = new ContentValues();
        values.put("type", bean.type);
        values.put("unique_id", bean.uniqueId == null ? "" : bean.uniqueId);
        values.put("url", bean.url == null ? "" : bean.url);
        values.put("path", bean.path);
        values.put("state", bean.state);
        values.put("download_id", bean.downloadId);
        helper.getWritableDatabase().insertWithOnConflict(BaseDBHelper.TABLE_DOWNLOAD, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
