/*
 * Singleton access point for a local SQLite database with two tables: visited pages (url, title,
 * source flag, local timestamp) and search keywords (text, timestamp). init must run once with a
 * Context before any other call, because it creates the open helper and the SqlDatabaseWrapper
 * that every query and write goes through. Writes build SQL strings with values escaped by
 * DatabaseUtils.sqlEscapeString, while reads bind parameters and pass their cursors to
 * readHistoryItems or readSearchItems, which turn rows into entries and close the cursor.
 * getRecentHistory also trims the visit table when a read returns more than the row limit.
 */
package com.ellelio.browser.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import a.a.b.suggest.SuggestItem;

import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SqlDatabaseWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * History and Search content data database
 */
public class HistoryDbHelper
{
    private static final String TAG = "HistoryDbHelper";

    private static final String DB_NAME = "history.db";

    private static final String MAIN_TABLE = "history_main";
    private static final String SEARCH_TABLE = "history_search";

    private static final int DB_VERSION = 1;

    /**
     * When a read returns more than MAX_HISTORY_ROWS rows, trimHistory deletes every row whose id
     * is at or below the id found at offset TRIM_TARGET_ROWS.
     */
    private static final int MAX_HISTORY_ROWS = 200;
    private static final int TRIM_TARGET_ROWS = 100;

    private static final String COLUMN_ID = "id";

    private static final String COLUMN_URL = "url";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SRC = "src";
    /**
     * Written by SQLite's datetime('now','localtime') as 'YYYY-MM-DD HH:MM:SS' text, so the day
     * queries below compare timestamps as strings.
     */
    private static final String COLUMN_TS = "ts";

    private static final String COLUMN_CONTENT = "content";

    private static final String CREATE_MAIN_TABLE_SQL = "CREATE TABLE IF NOT EXISTS '"
            + MAIN_TABLE
            + "'"
            + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,url text,title text,src integer,ts timestamp)";
    private static final String CREATE_SEARCH_TABLE_SQL = "CREATE TABLE IF NOT EXISTS '"
            + SEARCH_TABLE
            + "'"
            + " (id integer NOT NULL PRIMARY KEY AUTOINCREMENT UNIQUE,content text,ts timestamp)";

    /**
     * GROUP BY url collapses repeated visits into one row per URL; SQLite decides which visit's
     * columns appear, and the groups are then ordered by ts.
     */
    private static final String SQL_RECENT_UNIQUE_URLS = String
            .format("SELECT * FROM '%s' GROUP BY %s ORDER BY ts DESC LIMIT ?", MAIN_TABLE, COLUMN_URL);

    private static final String SQL_RECENT = String
            .format("SELECT * FROM '%s' ORDER BY ts DESC LIMIT ?", MAIN_TABLE);

    /**
     * The first parameter is the src value and the second the row limit; getHistoryBySrc binds 1
     * for src.
     */
    private static final String SQL_BY_SRC = String
            .format("SELECT * FROM '%s' where %s = ? GROUP BY %s ORDER BY ts DESC LIMIT ?",
                    MAIN_TABLE, COLUMN_SRC, COLUMN_URL);

    /**
     * Both bounds are inclusive, and because timestamps have whole-second precision, D 00:00:00
     * through D 23:59:59 covers all of day D.
     */
    private static final String SQL_BY_DAY = String.format(
            "SELECT * FROM '%s' WHERE %s >= ? and %s <= ? ORDER BY ts DESC", MAIN_TABLE, COLUMN_TS,
            COLUMN_TS);

    private static final String SQL_BEFORE_TS = String.format(
            "SELECT * FROM '%s' WHERE %s < ? ORDER BY ts DESC", MAIN_TABLE, COLUMN_TS);

    private static final String SQL_RECENT_SEARCHES = String
            .format("SELECT * FROM '%s' GROUP BY %s ORDER BY %s DESC LIMIT ?", SEARCH_TABLE,
                    COLUMN_CONTENT, COLUMN_TS);

    private static final String SQL_TITLE_BY_URL = String.format("SELECT title FROM '%s' WHERE %s = ?", MAIN_TABLE, COLUMN_URL);

    /**
     * Volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile HistoryDbHelper instance;

    private DbOpenHelper dbOpenHelper;
    private SqlDatabaseWrapper database;

    /** 上下文 */
    private Context context;

    /**
     * 防止初始化
     */
    private HistoryDbHelper()
    {
    }

    /**
     * 获取单例对象
     *
     * @return {@link HistoryDbHelper} 对象
     */
    public static HistoryDbHelper getInstance()
    {
        if (instance != null)
        {
            return instance;
        }
        synchronized (HistoryDbHelper.class)
        {
            if (instance == null)
            {
                instance = new HistoryDbHelper();
            }
        }
        return instance;
    }

    /**
     * Insert a new browser history item into DB
     *
     * @param url url
     * @param title title
     * @param src src
     */
    public void addHistory(String url, String title, int src)
    {
        // NULL lets AUTOINCREMENT assign the id; String.valueOf turns a null url or title into the
        // text 'null' before escaping, and src is written in as a plain number.
        String sql = String.format("INSERT INTO '%s' VALUES(NULL, %s, %s, %d,datetime('now','localtime'))", MAIN_TABLE,
                DatabaseUtils.sqlEscapeString(String.valueOf(url)), DatabaseUtils.sqlEscapeString(String.valueOf(title)), src);
        database.execSQL(sql);
    }

    /**
     * Insert a new search content into db
     *
     * @param content search keyword
     */
    public void addSearch(String content)
    {
        String sql = String.format("INSERT INTO '%s' VALUES(NULL, %s,datetime('now','localtime'))", SEARCH_TABLE,
                DatabaseUtils.sqlEscapeString(String.valueOf(content)));
        database.execSQL(sql);
    }

    public void clearHistory()
    {
        database.delete(MAIN_TABLE, null, null);
    }

    public void clearSearch()
    {
        database.delete(SEARCH_TABLE, null, null);
    }

    /**
     * Keep the counts of history records in specified range
     *
     * @param count current count
     */
    private void trimHistory(int count)
    {
        // count is the number of rows the caller just read, which getRecentHistory caps at maxRow,
        // so trimming starts only when more than 200 rows are both stored and requested.
        if (count > MAX_HISTORY_ROWS)
        {
            // The query has no ORDER BY, so the row at offset 100 is whatever SQLite returns
            // 101st; every row with an id up to that one is then deleted, and since AUTOINCREMENT
            // ids only grow, these are the earlier inserts.
            String sql = String.format("SELECT %s FROM '%s' LIMIT 1 OFFSET %d", COLUMN_ID, MAIN_TABLE, TRIM_TARGET_ROWS);
            Cursor cursor = database.rawQuery(sql, null);

            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                int bookmark = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                String deleteSql = String.format("DELETE FROM '%s' WHERE %s <= %d", MAIN_TABLE, COLUMN_ID, bookmark);
                database.execSQL(deleteSql);
            }

            if (cursor != null)
            {
                FileUtils.closeCursor(cursor);
            }
        }
    }

    public void deleteHistoryForDay(String day)
    {
        // day is expected as 'YYYY-MM-DD' text so the appended times match the stored ts format.
        String sql = String.format("DELETE FROM '%s' WHERE %s >= %s and %s <= %s", MAIN_TABLE, COLUMN_TS,
                DatabaseUtils.sqlEscapeString(day + " 00:00:00"), COLUMN_TS, DatabaseUtils.sqlEscapeString(day + " 23:59:59"));
        database.execSQL(sql);
    }

    public void deleteHistoryById(int id)
    {
        String sql = String.format("DELETE FROM '%s' WHERE %s = %d", MAIN_TABLE, COLUMN_ID, id);
        database.execSQL(sql);
    }

    public void deleteHistoryByIds(List<Integer> ids)
    {
        if (null != ids)
        {
            try
            {
                // All deletes share one transaction; if any delete throws, the exception is
                // dropped and setTransactionSuccessful is skipped before endTransaction runs in
                // finally.
                database.beginTransaction();
                for (Integer id : ids)
                {
                    String sql = String.format("DELETE FROM '%s' WHERE %s = %d", MAIN_TABLE, COLUMN_ID, id);
                    database.execSQL(sql);
                }
                database.setTransactionSuccessful();
            }
            catch (Exception e)
            {
            }
            finally
            {
                database.endTransaction();
            }
        }
    }

    public void deleteHistoryByUrl(String url)
    {
        String sql = String.format("DELETE FROM '%s' WHERE %s = %s", MAIN_TABLE, COLUMN_URL,
                DatabaseUtils.sqlEscapeString(String.valueOf(url)));
        database.execSQL(sql);
    }

    public void deleteHistoryByUrls(List<String> urls)
    {
        if (null != urls)
        {
            try
            {
                database.beginTransaction();
                for (String url : urls)
                {
                    // Reuses the single-URL delete inside the transaction opened above; an
                    // exception ends the loop the same way as in deleteHistoryByIds.
                    deleteHistoryByUrl(url);
                }
                database.setTransactionSuccessful();
            }
            catch (Exception e)
            {
            }
            finally
            {
                database.endTransaction();
            }
        }
    }

    public void clearSrcOneHistory()
    {
        // Removes only rows recorded with src 1, the same source that getHistoryBySrc reads.
        database.delete(MAIN_TABLE, COLUMN_SRC + "=" + 1, null);
    }

    public void close()
    {
        database.close();
    }

    public String getTitleByUrl(String url)
    {
        // Falls back to the URL itself when no row matches; if the URL was visited several times,
        // the title comes from the first row the cursor returns.
        Cursor cursor = database.rawQuery(SQL_TITLE_BY_URL, new String[]{url});
        String title = url;
        if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            title = cursor.getString(0);
        }
        if (cursor != null)
        {
            FileUtils.closeCursor(cursor);
        }
        return title;
    }

    public void init(Context context)
    {
        // Keeps the application context rather than the caller's, so the long-lived singleton does
        // not hold on to an Activity; calling init again replaces the helper and the wrapper.
        this.context = context.getApplicationContext();
        dbOpenHelper = new DbOpenHelper(this.context);
        database = new SqlDatabaseWrapper(dbOpenHelper);
    }

    /**
     * Get the latest records with src 1, one per url
     *
     * @param maxRow maximum number of records returned
     */
    public List<HistoryEntry> getHistoryBySrc(int maxRow)
    {
        List<HistoryEntry> items = new ArrayList<HistoryEntry>();
        Cursor cursor = database.rawQuery(SQL_BY_SRC, new String[]
        {
                String.valueOf(1), String.valueOf(maxRow)
        });
        readHistoryItems(cursor, items);
        return items;
    }

    /**
     * 获取最近浏览内容
     *
     * @param maxRow 指定返回的条数
     * @param getByUnique 是否按照 url 去重，true 去重，false 不去重
     * @return {@link HistoryEntry} 列表对象
     */
    public List<HistoryEntry> getRecentHistory(int maxRow, boolean getByUnique)
    {
        List<HistoryEntry> items = new ArrayList<HistoryEntry>();
        Cursor cursor = null;

        if (getByUnique)
        {
            cursor = database.rawQuery(SQL_RECENT_UNIQUE_URLS, new String[]
            {
                    String.valueOf(maxRow)
            });
        }
        else
        {
            cursor = database.rawQuery(SQL_RECENT, new String[]
            {
                    String.valueOf(maxRow)
            });
        }

        // The number of rows read is passed to trimHistory, so with a large enough maxRow a single
        // call both returns items and prunes the table.
        trimHistory(readHistoryItems(cursor, items));
        return items;
    }

    public List<HistoryEntry> getHistoryBefore(String date)
    {
        List<HistoryEntry> items = new ArrayList<HistoryEntry>();
        // Midnight of the given day is an exclusive upper bound, so only visits from earlier days
        // are returned.
        String sDate = date + " 00:00:00";
        Cursor cursor = database.rawQuery(SQL_BEFORE_TS, new String[]
        {
                sDate
        });
        readHistoryItems(cursor, items);
        return items;
    }

    public List<HistoryEntry> getHistoryByDay(String day)
    {
        List<HistoryEntry> items = new ArrayList<HistoryEntry>();

        String sDay = day + " 00:00:00";
        String eDay = day + " 23:59:59";

        Cursor cursor = database.rawQuery(SQL_BY_DAY, new String[]
        {
                sDay, eDay
        });
        readHistoryItems(cursor, items);

        return items;
    }

    /**
     * Get last maxRow records on searchhistory table
     *
     * @param maxRow maximum number of records returned
     * @return list of search records
     */
    public List<SuggestItem> getRecentSearches(int maxRow)
    {
        List<SuggestItem> items = new ArrayList<SuggestItem>();
        Cursor cursor = database.rawQuery(SQL_RECENT_SEARCHES, new String[]
        {
                String.valueOf(maxRow)
        });

        readSearchItems(cursor, items);
        return items;
    }

    /**
     * Read cursor as SuggestItem,auto close the cursor
     *
     * @param cursor cursor
     * @param searchItems list the items are added to
     */
    private void readSearchItems(Cursor cursor, List<SuggestItem> searchItems)
    {
        try
        {
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                    SuggestItem item = new SuggestItem();

                    // Search rows are mapped onto SuggestItem fields: the id goes into type, the
                    // keyword into text and the timestamp string into url.
                    item.type = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    item.text = cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT));
                    item.url = cursor.getString(cursor.getColumnIndex(COLUMN_TS));

                    searchItems.add(item);

                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            // A failure partway through the read is logged and the items collected so far are
            // kept; the cursor is closed below in either case.
            LogUtil.logException(e);
        }
        if (cursor != null)
        {
            FileUtils.closeCursor(cursor);
        }
    }

    /**
     * Read cursor as recent history items
     *
     * @param cursor cursor
     * @param historyItems History Item List
     */
    private int readHistoryItems(Cursor cursor, List<HistoryEntry> historyItems)
    {
        try
        {
            if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                while (!cursor.isAfterLast())
                {
                    HistoryEntry item = new HistoryEntry();

                    item.id = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
                    item.url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
                    item.title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
                    item.dateTime = cursor.getString(cursor.getColumnIndex(COLUMN_TS));
                    item.source = cursor.getInt(cursor.getColumnIndex(COLUMN_SRC));

                    historyItems.add(item);

                    cursor.moveToNext();
                }
            }
        }
        catch (Exception e)
        {
            LogUtil.logException(e);
        }
        if (cursor != null)
        {
            FileUtils.closeCursor(cursor);
        }

        // Returns the list size, which equals the number of rows read because every caller passes
        // a fresh list.
        return historyItems.size();
    }

    private static class DbOpenHelper extends SQLiteOpenHelper
    {
        public DbOpenHelper(Context context)
        {
            // DB_VERSION controls SQLiteOpenHelper: onCreate runs for a new file, and onUpgrade or
            // onDowngrade runs when the stored version differs.
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            LogUtil.logInfo(TAG, "[onCreate] --> sql:" + CREATE_MAIN_TABLE_SQL);
            // Both statements use CREATE TABLE IF NOT EXISTS, so running them on a database that
            // already has the tables changes nothing.
            db.execSQL(CREATE_MAIN_TABLE_SQL);

            db.execSQL(CREATE_SEARCH_TABLE_SQL);
        }

        /**
         * An upgrade leaves the existing tables and data as they are.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }

        private void handleDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }

        /**
         * Overriding onDowngrade replaces SQLiteOpenHelper's default, which throws, with a no-op,
         * so opening a file with a higher stored version still succeeds.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            handleDowngrade(db, oldVersion, newVersion);
        }
    }

    public void updateTitle(String url, String newTitle)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put(HistoryDbHelper.COLUMN_TITLE, newTitle);
        // Sets the new title on every row with this exact URL, not only on the latest visit.
        database.update(HistoryDbHelper.MAIN_TABLE, contentValues, HistoryDbHelper.COLUMN_URL + "=?", new String[]
                { url });
    }
}
