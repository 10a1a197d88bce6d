package com.ellelio.browser.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The writable database of an open helper, opened on first use and again after close(), so one
 * object serves a store for the life of the app.
 */
public class SqlDatabaseWrapper {
    private final SQLiteOpenHelper helper;

    public SqlDatabaseWrapper(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    public void execSQL(String sql) {
        db().execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return db().rawQuery(sql, args);
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return db().delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db().update(table, values, whereClause, whereArgs);
    }

    public void beginTransaction() {
        db().beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    public void endTransaction() {
        db().endTransaction();
    }

    public void close() {
        helper.close();
    }
}
