/*
 * Opens one shared SQLite database and creates two tables on first open. One holds hourly failure
 * counts keyed by placement and source. The other holds download records keyed by type, package
 * and URL. Both DAOs write with replace on conflict, so these keys decide which rows overwrite
 * each other.
 */
package com.ralbetec.jalnoren.ad.core.internal.strategy.dao.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database: the hourly failure records and the download records.
 */
public class BaseDBHelper extends SQLiteOpenHelper {
    public static final String TABLE_FAIL = "ad_fail";
    public static final String TABLE_DOWNLOAD = "ad_download";
    private static BaseDBHelper instance;

    private BaseDBHelper(Context context) {
        super(context, "jalnoren_ad.db", null, 1);
    }

    public static synchronized BaseDBHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds an activity; the first
            // caller's context decides which app context is used.
            instance = new BaseDBHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_FAIL + " (placement_id TEXT NOT NULL, source_id TEXT NOT NULL, type INTEGER,"
                + " date_key TEXT, hour_key TEXT, placement_request INTEGER, source_request INTEGER, source_show INTEGER,"
                + " PRIMARY KEY (placement_id, source_id))");
        db.execSQL("CREATE TABLE " + TABLE_DOWNLOAD + " (type INTEGER NOT NULL, unique_id TEXT NOT NULL, url TEXT NOT NULL,"
                + " path TEXT, state INTEGER, download_id INTEGER, PRIMARY KEY (type, unique_id, url))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
