package com.ellelio.browser.download_refactor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** downloads.db: the downloads table DownloadDatabase reads and writes, and request_headers. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE downloads ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "uri TEXT,"
                + "method INTEGER NOT NULL DEFAULT 0,"
                + "entity TEXT,"
                + "file TEXT,"
                + "download_file TEXT,"
                + "mimetype TEXT,"
                + "viruscheck INTEGER NOT NULL DEFAULT -1,"
                + "visibility INTEGER NOT NULL DEFAULT 1,"
                + "control INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 189,"
                + "numfailed INTEGER NOT NULL DEFAULT 0,"
                + "lastmod BIGINT NOT NULL DEFAULT 0,"
                + "notificationextras TEXT,"
                + "cookiedata TEXT,"
                + "useragent TEXT,"
                + "referer TEXT,"
                + "total_bytes INTEGER NOT NULL DEFAULT -1,"
                + "current_bytes INTEGER NOT NULL DEFAULT 0,"
                + "etag TEXT,"
                + "scanned INTEGER NOT NULL DEFAULT 0,"
                + "deleted INTEGER NOT NULL DEFAULT 0,"
                + "continuing_state INTEGER NOT NULL DEFAULT 0,"
                + "is_visible_in_downloads_ui INTEGER NOT NULL DEFAULT 1,"
                + "allowed_network_types INTEGER NOT NULL DEFAULT -1,"
                + "allow_roaming INTEGER NOT NULL DEFAULT 1,"
                + "allow_metered INTEGER NOT NULL DEFAULT 1,"
                + "bypass_recommended_size_limit INTEGER NOT NULL DEFAULT 0,"
                + "allow_write INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE request_headers ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "download_id INTEGER NOT NULL,"
                + "header TEXT NOT NULL,"
                + "value TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
