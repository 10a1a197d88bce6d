/*
 * Stores download records in two SQLite tables: downloads, and request_headers keyed by
 * download_id. Access goes through a lazily created singleton that init must set up with a Context
 * before any database work. Most synchronous methods assert that they run on the looper thread of
 * DownloadPaths handler 1, and each one opens the database, does its work and closes it again. The
 * async variants queue that work with runInBackground under the same key and deliver results to a
 * caller-given handler, or to getMainHandler's by default, calling back directly when already on
 * that thread. Rows become DownloadInfo for one running download and DownloadItemInfo for listing.
 */
package com.ellelio.browser.download_refactor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;

import com.ellelio.browser.download_refactor.DownloadInfo;
import com.ellelio.browser.download_refactor.DownloadItemInfo;
import com.ellelio.browser.download_refactor.DownloadStatusUtil;
import com.ellelio.browser.download_refactor.SystemFacade;
import com.ellelio.browser.download_refactor.util.DownloadPaths;
import com.ellelio.browser.download_refactor.util.DownloadUtils;
import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * 多线程下保证sqldatebase操作的线程安全问题，只能在sql线程中操作数据库
 *
 */
public class DownloadDatabase {

    private static final String TABLE_DOWNLOADS = "downloads";
    private static final String TABLE_REQUEST_HEADERS = "request_headers";
    private static final String QUERY_BY_STATUS = String.format("SELECT * FROM '%s' where %s = ?", TABLE_DOWNLOADS, "status");
    /**
     * Created on the first getInstance call and never replaced afterwards.
     */
    private static DownloadDatabase sInstance = null;
    /**
     * Null until init runs, so any database call before init ends in a NullPointerException, which
     * each database method catches and turns into its failure value.
     */
    private DatabaseHelper mDbHelper;
    /**
     * Supplies the time that insertDownload stamps into lastmod; also null until init.
     */
    private SystemFacade mSystemFacade;

    /**
     * Looks the column up by name on every call, so a missing column throws
     * IllegalArgumentException instead of reading a wrong index; the cursor must sit on a row.
     */
    private Integer getIntColumn(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndexOrThrow(columnName));
    }

    private Long getLongColumn(Cursor cursor, String columnName) {
        return cursor.getLong(cursor.getColumnIndexOrThrow(columnName));
    }

    private SQLiteDatabase openReadableDb() {
        return mDbHelper.getReadableDatabase();
    }

    /**
     * Maps both SQL NULL and the empty string to null, so the empty download_file written by
     * updateFilePath reads back as null in readDownloadInfo.
     */
    private String getStringColumn(Cursor cursor, String columnName) {
        String value = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
        return TextUtils.isEmpty(value) ? null : value;
    }

    private SQLiteDatabase openWritableDb() {
        return mDbHelper.getWritableDatabase();
    }

    /**
     * Only entries whose key starts with "http_header_" become rows. A line without a colon
     * throws, and insertDownload then deletes the rows already inserted. The one rowValues is
     * reused: each insert replaces header and value while download_id stays.
     */
    private void insertRequestHeaders(SQLiteDatabase db, long downloadId, ContentValues values) {
        ContentValues rowValues = new ContentValues();
        rowValues.put("download_id", downloadId);
        Set<Map.Entry<String, Object>> valueSet = values.valueSet();
        for (Map.Entry<String, Object> entry : valueSet) {
            String key = entry.getKey();
            if (key.startsWith("http_header_")) {
                String headerLine = entry.getValue().toString();
                if (!headerLine.contains(":")) {
                    throw new IllegalArgumentException("Invalid HTTP header line: " + headerLine);
                }
                // The split limit of 2 keeps later colons in the value: "Accept: a:b" gives header
                // "Accept" and value "a:b".
                String[] parts = headerLine.split(":", 2);
                rowValues.put("header", parts[0].trim());
                rowValues.put("value", parts[1].trim());
                db.insert("request_headers", null, rowValues);
            }
        }
    }

    /**
     * Compares the id of the handler's looper thread with the caller's. Each task class uses it to
     * choose between calling its callback at once and posting through the handler, and
     * package-private access lets those classes reach it.
     */
    final boolean isOnHandlerThread(Handler handler) {
        return handler.getLooper().getThread().getId() == Thread.currentThread().getId();
    }

    private void readRequestHeaders(Cursor cursor, DownloadInfo downloadInfo) {
        // Cleared first, so loading the same DownloadInfo twice does not stack headers from both
        // loads.
        downloadInfo.mRequestHeaders.clear();
        int headerIndex = cursor.getColumnIndexOrThrow("header");
        int valueIndex = cursor.getColumnIndexOrThrow("value");
        // The loop rewinds with moveToFirst itself. With no header rows, isAfterLast is true at
        // once and only the Cookie and Referer additions below run.
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            String headerString = cursor.getString(headerIndex);
            String valueString = cursor.getString(valueIndex);
            // Rows with an empty name or value are dropped. Any stored Referer row, in whatever
            // case, is ignored in favour of the referer column added below.
            if (!TextUtils.isEmpty(headerString) && !TextUtils.isEmpty(valueString) && !headerString.equalsIgnoreCase("Referer")) {
                addRequestHeader(downloadInfo, headerString, valueString);
            }
        }
        // Relies on readDownloadInfo having already filled mCookies and mReferer, so
        // loadDownloadInfo must read the downloads row before the headers. Columns that were empty
        // are null and add no header.
        String cookie = downloadInfo.mCookies;
        if (cookie != null) {
            addRequestHeader(downloadInfo, "Cookie", cookie);
        }
        String referer = downloadInfo.mReferer;
        if (referer != null) {
            addRequestHeader(downloadInfo, "Referer", referer);
        }
    }

    /**
     * Copies one downloads row into the given DownloadInfo in place. The cursor must be positioned
     * on a row, an absent column throws through getColumnIndexOrThrow, and empty text columns
     * become null.
     */
    private void readDownloadInfo(Cursor cursor, DownloadInfo downloadInfo) {
        downloadInfo.id = getLongColumn(cursor, "_id");
        downloadInfo.mUri = getStringColumn(cursor, "uri");
        downloadInfo.filePath = getStringColumn(cursor, "file");
        downloadInfo.tempFilePath = getStringColumn(cursor, "download_file");
        downloadInfo.mMimeType = getStringColumn(cursor, "mimetype");
        downloadInfo.mVirusCheck = getIntColumn(cursor, "viruscheck");
        downloadInfo.mVisibility = getIntColumn(cursor, "visibility");
        downloadInfo.status = getIntColumn(cursor, "status");
        downloadInfo.mNumFailed = getIntColumn(cursor, "numfailed");
        // The mask keeps the low 28 bits: a stored -1 reads back as 268435455, while 0 stays 0.
        downloadInfo.mMethod = getIntColumn(cursor, "method") & 0xFFFFFFF;
        downloadInfo.mLastMod = getLongColumn(cursor, "lastmod");
        downloadInfo.mNotificationExtras = getStringColumn(cursor, "notificationextras");
        downloadInfo.mCookies = getStringColumn(cursor, "cookiedata");
        downloadInfo.mUserAgent = getStringColumn(cursor, "useragent");
        downloadInfo.mReferer = getStringColumn(cursor, "referer");
        downloadInfo.mTotalBytes = getLongColumn(cursor, "total_bytes");
        downloadInfo.mCurrentBytes = getLongColumn(cursor, "current_bytes");
        downloadInfo.mETag = getStringColumn(cursor, "etag");
        downloadInfo.mMediaScanned = getIntColumn(cursor, "scanned");
        downloadInfo.mDeleted = getIntColumn(cursor, "deleted");
        downloadInfo.setAllowedNetworkTypes(getIntColumn(cursor, "allowed_network_types"));
        // Stored as integers; any nonzero value counts as true.
        downloadInfo.mAllowRoaming = getIntColumn(cursor, "allow_roaming") != 0;
        downloadInfo.mAllowMetered = getIntColumn(cursor, "allow_metered") != 0;
        downloadInfo.mBypassRecommendedSizeLimit = getIntColumn(cursor, "bypass_recommended_size_limit");
        downloadInfo.control = getIntColumn(cursor, "control");
        downloadInfo.mContinuingState = getIntColumn(cursor, "continuing_state");
    }

    /**
     * Throws a RuntimeException without a message when the condition is false, so a failed thread
     * check shows only its stack trace.
     */
    private void assertTrue(boolean condition) {
        if (!condition) {
            throw new RuntimeException();
        }
    }

    /**
     * Fails unless the caller runs on the looper thread of DownloadPaths handler 1. That is the
     * same key that runInBackground posts to and that getMainHandler returns.
     */
    private void assertDbThread() {
        assertTrue(DownloadPaths.getHandler(1).getLooper().getThread().getId() == Thread.currentThread().getId());
    }

    /**
     * Builds a list entry with raw cursor reads, so unlike readDownloadInfo an empty string stays
     * empty rather than becoming null; an absent column still throws. Both mDate and mFinishDate
     * come from lastmod. The stored status is split by DownloadStatusUtil into a simple status and
     * a reason.
     */
    private DownloadItemInfo readDownloadItemInfo(Cursor cursor) {
        DownloadItemInfo item = new DownloadItemInfo();
        int idColumn = cursor.getColumnIndexOrThrow("_id");
        int urlColumn = cursor.getColumnIndexOrThrow("uri");
        int refererColumn = cursor.getColumnIndexOrThrow("referer");
        int mediaTypeColumn = cursor.getColumnIndexOrThrow("mimetype");
        int dateColumn = cursor.getColumnIndexOrThrow("lastmod");
        int virusColumn = cursor.getColumnIndexOrThrow("viruscheck");
        int statusColumn = cursor.getColumnIndexOrThrow("status");
        int filePathColumn = cursor.getColumnIndexOrThrow("file");
        int currentBytesColumn = cursor.getColumnIndexOrThrow("current_bytes");
        int totalBytesColumn = cursor.getColumnIndexOrThrow("total_bytes");
        int cookieColumn = cursor.getColumnIndexOrThrow("cookiedata");
        int userAgentColumn = cursor.getColumnIndexOrThrow("useragent");
        int finishDateColumn = cursor.getColumnIndexOrThrow("lastmod");
        item.mId = cursor.getLong(idColumn);
        item.mUrl = cursor.getString(urlColumn);
        item.mReferer = cursor.getString(refererColumn);
        item.mMediaType = cursor.getString(mediaTypeColumn);
        item.mDate = new Date(cursor.getLong(dateColumn));
        item.mVirusStatus = cursor.getInt(virusColumn);
        int status = cursor.getInt(statusColumn);
        item.mStatus = DownloadStatusUtil.getSimpleStatus(status);
        item.mReason = DownloadStatusUtil.getReason(status);
        item.mFilePath = cursor.getString(filePathColumn);
        item.mCurrentBytes = cursor.getLong(currentBytesColumn);
        item.mTotalBytes = cursor.getLong(totalBytesColumn);
        item.mCookie = cursor.getString(cookieColumn);
        item.mUserAgent = cursor.getString(userAgentColumn);
        item.mFinishDate = cursor.getLong(finishDateColumn);
        return item;
    }

    private void addRequestHeader(DownloadInfo downloadInfo, String headerName, String headerValue) {
        downloadInfo.mRequestHeaders.add(Pair.create(headerName, headerValue));
    }

    /**
     * Copies the key only when getAsBoolean yields a non-null value. The other put*IfPresent
     * helpers do the same for their types, and an absent key stays absent, so insert leaves that
     * column unset.
     */
    private static final void putBooleanIfPresent(String key, ContentValues sourceValues, ContentValues targetValues) {
        Boolean value = sourceValues.getAsBoolean(key);
        if (value != null) {
            targetValues.put(key, value);
        }
    }

    private static final void putIntegerIfPresent(String key, ContentValues sourceValues, ContentValues targetValues) {
        Integer value = sourceValues.getAsInteger(key);
        if (value != null) {
            targetValues.put(key, value);
        }
    }

    /**
     * insertDownload always passes a fresh target, so containsKey is false only when the source
     * had no usable value; then the default goes in. Example: values without status gives status
     * 189, while a caller's status is copied unchanged.
     */
    private static final void putIntegerWithDefault(String key, ContentValues sourceValues, ContentValues targetValues, Integer defaultValue) {
        putIntegerIfPresent(key, sourceValues, targetValues);
        if (!targetValues.containsKey(key)) {
            targetValues.put(key, defaultValue);
        }
    }

    private static final void putLongIfPresent(String key, ContentValues sourceValues, ContentValues targetValues) {
        Long value = sourceValues.getAsLong(key);
        if (value != null) {
            targetValues.put(key, value);
        }
    }

    /**
     * Same pattern as putIntegerWithDefault, for long values such as total_bytes, which defaults
     * to -1.
     */
    private static final void putLongWithDefault(String key, ContentValues sourceValues, ContentValues targetValues, Long defaultValue) {
        putLongIfPresent(key, sourceValues, targetValues);
        if (!targetValues.containsKey(key)) {
            targetValues.put(key, defaultValue);
        }
    }

    private static final void putStringIfPresent(String key, ContentValues sourceValues, ContentValues targetValues) {
        String value = sourceValues.getAsString(key);
        if (value != null) {
            targetValues.put(key, value);
        }
    }

    /**
     * Same pattern for strings; a source value of null counts as missing and gets the default.
     */
    private static final void putStringWithDefault(String key, ContentValues sourceValues, ContentValues targetValues, String defaultValue) {
        putStringIfPresent(key, sourceValues, targetValues);
        if (!targetValues.containsKey(key)) {
            targetValues.put(key, defaultValue);
        }
    }

    /**
     * Key 1 is also the key that assertDbThread checks and runInBackground posts to, so by default
     * callbacks are aimed at that same handler.
     */
    private Handler getMainHandler() {
        return DownloadPaths.getHandler(1);
    }

    /**
     * Lazily creates the shared instance; init must still be called once with a Context before any
     * database work.
     */
    public static DownloadDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadDatabase();
        }
        return sInstance;
    }

    /**
     * Creates the helper and the system facade from the context; calling it again replaces both
     * for later operations.
     */
    public void init(Context context) {
        this.mDbHelper = new DatabaseHelper(context);
        this.mSystemFacade = new SystemFacade(context);
    }

    /**
     * Must run on the database thread. Copies only known keys from values into a fresh
     * ContentValues, fills defaults for visibility, status, viruscheck, byte counts,
     * continuing_state and is_visible_in_downloads_ui, and then inserts the row and its header
     * rows. Returns the new row id. Returns -1 when the insert fails or anything throws; if the
     * throw comes after the row was created, that row and its headers are deleted first.
     */
    public long insertDownload(ContentValues values) {
        assertDbThread();
        SQLiteDatabase db = null;
        long newID = -1;
        try {
            db = openWritableDb();
            ContentValues insertValues = new ContentValues();
            putStringIfPresent("uri", values, insertValues);
            putStringIfPresent("entity", values, insertValues);
            putStringIfPresent("file", values, insertValues);
            putStringIfPresent("mimetype", values, insertValues);
            // A missing visibility becomes 1, the same result putIntegerWithDefault would give.
            Integer visibility = values.getAsInteger("visibility");
            if (visibility == null) {
                insertValues.put("visibility", Integer.valueOf(1));
            } else {
                insertValues.put("visibility", visibility);
            }
            putIntegerIfPresent("control", values, insertValues);
            putIntegerWithDefault("status", values, insertValues, 189);
            putIntegerWithDefault("viruscheck", values, insertValues, -1);
            putLongWithDefault("total_bytes", values, insertValues, -1L);
            putLongWithDefault("current_bytes", values, insertValues, 0L);
            putStringIfPresent("download_file", values, insertValues);
            putIntegerWithDefault("continuing_state", values, insertValues, 0);
            // Any lastmod the caller passed is ignored; the row always gets the current time from
            // mSystemFacade.
            insertValues.put("lastmod", mSystemFacade.getCurrentTime());
            putStringIfPresent("notificationextras", values, insertValues);
            putStringIfPresent("cookiedata", values, insertValues);
            putStringIfPresent("useragent", values, insertValues);
            putStringIfPresent("referer", values, insertValues);
            // Checks presence first so that the default is false. A key present with a null value,
            // or one that getAsBoolean cannot convert, leaves the column unset instead.
            if (values.containsKey("is_visible_in_downloads_ui")) {
                putBooleanIfPresent("is_visible_in_downloads_ui", values, insertValues);
            } else {
                insertValues.put("is_visible_in_downloads_ui", Boolean.FALSE);
            }
            putIntegerIfPresent("allowed_network_types", values, insertValues);
            putBooleanIfPresent("allow_roaming", values, insertValues);
            putBooleanIfPresent("allow_metered", values, insertValues);
            // insert returns -1 on failure without throwing; then no headers are written and -1 is
            // returned.
            newID = db.insert("downloads", null, insertValues);
            if (newID != -1) {
                insertRequestHeaders(db, newID, values);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            LogUtil.logException(e);
            if (db != null) {
                // Cleanup runs only when the row exists and the database is still open, and it
                // removes headers before the download row.
                if (newID != -1 && db.isOpen()) {
                    String[] whereArgs = {String.valueOf(newID)};
                    db.delete("request_headers", "download_id=?", whereArgs);
                    db.delete("downloads", "_id=?", whereArgs);
                }
                db.close();
            }
            // Any exception, including a bad header line, makes the result -1 even when a row id
            // had been obtained.
            newID = -1;
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return newID;
    }

    /**
     * Reports to the default handler from getMainHandler.
     */
    public void insertAsync(ContentValues values, InsertCallback callback) {
        insertAsyncOnHandler(values, callback, getMainHandler());
    }

    /**
     * Queues insertDownload with runInBackground. The row id, or -1 on failure, reaches the
     * callback directly when the queued work already runs on the handler's thread, and otherwise
     * through a post to handler. A null callback still performs the insert.
     */
    public void insertAsyncOnHandler(final ContentValues values, final InsertCallback callback, final Handler handler) {
        runInBackground(new Runnable() {

            @Override
            public void run() {
                final long rowId = insertDownload(values);
                if (isOnHandlerThread(handler)) {
                    if (callback != null) {
                        callback.onInserted(rowId);
                        return;
                    }
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onInserted(rowId);
                        }
                    }
                });
            }
        });
    }

    /**
     * Writes a DownloadItemInfo back as a full downloads row plus header rows, setting every
     * column explicitly instead of relying on defaults, and makes no thread assertion. Returns -1
     * for a null item or a failed insert. If a header insert throws, the downloads row stays and
     * its id is still returned.
     */
    public long insertItemInfo(DownloadItemInfo item) {
        if (item == null) {
            return -1;
        }
        SQLiteDatabase db = null;
        long newID = -1;
        try {
            db = openWritableDb();
            ContentValues values = new ContentValues();
            int status = item.mStatus;
            // A simple status of 5 is treated as 8. An item with 5 or 8 is stored with status 200,
            // control 0 and current_bytes equal to total_bytes; any other value gets status 194,
            // control 1 and its own current bytes. Example: status 8 with total 1000 and current
            // 400 is stored as 1000 of 1000.
            if (5 == status) {
                status = 8;
            }
            values.put("uri", item.mUrl);
            values.put("method", 0);
            values.put("file", item.mFilePath);
            values.put("mimetype", item.mMediaType);
            values.put("viruscheck", -1);
            values.put("visibility", 1);
            values.put("control", Integer.valueOf(status == 8 ? 0 : 1));
            values.put("status", Integer.valueOf(status == 8 ? 200 : 194));
            values.put("numfailed", 0);
            // lastmod takes the item's finish time; readDownloadItemInfo reads both mDate and
            // mFinishDate back from this one column.
            values.put("lastmod", item.mFinishDate);
            values.put("cookiedata", item.mCookie);
            values.put("useragent", item.mUserAgent);
            values.put("referer", item.mReferer);
            values.put("total_bytes", item.mTotalBytes);
            values.put("current_bytes", Long.valueOf(status == 8 ? item.mTotalBytes : item.mCurrentBytes));
            values.put("continuing_state", 0);
            values.put("allow_roaming", 1);
            values.put("allowed_network_types", -1);
            values.put("is_visible_in_downloads_ui", 1);
            values.put("bypass_recommended_size_limit", 0);
            values.put("deleted", 0);
            values.put("allow_metered", 1);
            values.put("allow_write", 0);
            newID = db.insert("downloads", null, values);
            // Each header row is written only for a non-empty field. The cookie header name is
            // lower case here, and readRequestHeaders later drops the stored Referer row and uses
            // the referer column instead.
            if (newID != -1) {
                if (item.mUserAgent != null && item.mUserAgent.length() > 0) {
                    ContentValues headerValues = new ContentValues();
                    headerValues.put("download_id", newID);
                    headerValues.put("header", "User-Agent");
                    headerValues.put("value", item.mUserAgent);
                    db.insert("request_headers", null, headerValues);
                }
                if (item.mCookie != null && item.mCookie.length() > 0) {
                    ContentValues headerValues = new ContentValues();
                    headerValues.put("download_id", newID);
                    headerValues.put("header", "cookie");
                    headerValues.put("value", item.mCookie);
                    db.insert("request_headers", null, headerValues);
                }
                if (item.mReferer != null && item.mReferer.length() > 0) {
                    ContentValues headerValues = new ContentValues();
                    headerValues.put("download_id", newID);
                    headerValues.put("header", "Referer");
                    headerValues.put("value", item.mReferer);
                    db.insert("request_headers", null, headerValues);
                }
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e2) {
            LogUtil.logInfo("SQL", "用户下载数据插入数据库异常！");
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return newID;
    }

    /**
     * Hands the runnable to DownloadPaths under key 1; every async method in this class queues its
     * work through here.
     */
    public void runInBackground(Runnable runnable) {
        DownloadPaths.post(1, runnable);
    }

    /**
     * Must run on the database thread. Moves the row's file path into the directory given by
     * DownloadUtils.getDownloadDir, keeping only the file name, and clears download_file; only the
     * database row changes, and no file is touched. Example: file /a/b/x.apk with a download
     * directory of /d becomes /d/x.apk. Returns false when an exception is caught.
     */
    public boolean updateFilePath(long downloadId) {
        assertDbThread();
        boolean success = false;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = openWritableDb();
            cursor = db.rawQuery("select * from downloads where _id=" + downloadId, null);
            if (cursor != null) {
                // If no row matches, moveToFirst fails and the column read throws; an empty file
                // column gives a null path, and new File then throws. Both are caught, so the
                // method returns false.
                cursor.moveToFirst();
                String currentFilePath = getStringColumn(cursor, "file");
                File currentFile = new File(currentFilePath);
                String fileName = currentFile.getName();
                File file = new File(DownloadUtils.getDownloadDir(""));
                String newFilePath = Uri.withAppendedPath(Uri.fromFile(file), fileName).getPath();
                ContentValues values = new ContentValues();
                values.put("file", newFilePath);
                // Written empty, which getStringColumn turns back into null when the row is next
                // loaded.
                values.put("download_file", "");
                long updated = db.update("downloads", values, "_id=?", new String[]{String.valueOf(downloadId)});
                success = updated != -1;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return success;
    }

    /**
     * Reports to the default handler from getMainHandler.
     */
    public void updateAsync(long downloadId, ContentValues values, UpdateCallback callback) {
        updateAsyncOnHandler(downloadId, values, callback, getMainHandler());
    }

    /**
     * The values object is read later when the queued UpdateTask runs, so the caller should leave
     * it unchanged after this call.
     */
    public void updateAsyncOnHandler(long downloadId, ContentValues values, UpdateCallback callback, Handler handler) {
        runInBackground(new UpdateTask(this, downloadId, values, handler, callback));
    }

    /**
     * Must run on the database thread. Applies values as given, with no key filtering, to the row
     * with this id. Returns true only when at least one row changed, so an unknown id gives false,
     * as does any caught exception.
     */
    public boolean updateDownload(long downloadId, ContentValues values) {
        assertDbThread();
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = openWritableDb();
            long updated = db.update("downloads", values, "_id=?", new String[]{String.valueOf(downloadId)});
            success = updated > 0;
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return success;
    }

    /**
     * Reports to the default handler from getMainHandler.
     */
    public void updateStatusAsync(long downloadId, int status, StatusCallback callback) {
        updateStatusAsyncOnHandler(downloadId, status, callback, getMainHandler());
    }

    /**
     * Queues a StatusUpdateTask, which calls updateStatus and reports back through handler.
     */
    public void updateStatusAsyncOnHandler(long downloadId, int status, StatusCallback callback, Handler handler) {
        runInBackground(new StatusUpdateTask(this, downloadId, status, handler, callback));
    }

    /**
     * Writes only the status column and makes no thread assertion. Returns true when a row
     * changed, and false for an unknown id or a caught exception.
     */
    public boolean updateStatus(long downloadId, int status) {
        boolean success = false;
        SQLiteDatabase db = null;
        try {
            db = openWritableDb();
            ContentValues values = new ContentValues();
            values.put("status", status);
            long updated = db.update("downloads", values, "_id=?", new String[]{String.valueOf(downloadId)});
            success = updated > 0;
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return success;
    }

    /**
     * Must run on the database thread. Deletes the id's header rows and then its downloads row.
     * Returns how many downloads rows went: 0 for an unknown id, or -1 when an exception is
     * caught. The header count only feeds the -1 check and is then overwritten.
     */
    public long deleteDownload(long downloadId) {
        assertDbThread();
        long deleted = -1;
        SQLiteDatabase db = null;
        try {
            db = openWritableDb();
            String[] whereArgs = {String.valueOf(downloadId)};
            deleted = db.delete("request_headers", "download_id=?", whereArgs);
            if (deleted != -1) {
                deleted = db.delete("downloads", "_id=?", whereArgs);
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return deleted;
    }

    /**
     * Reports to the default handler from getMainHandler.
     */
    public void deleteAsync(long downloadId, DeleteCallback callback) {
        deleteAsyncOnHandler(downloadId, callback, getMainHandler());
    }

    /**
     * Queues a DeleteTask, which calls deleteDownload and reports the count through handler.
     */
    public void deleteAsyncOnHandler(long downloadId, DeleteCallback callback, Handler handler) {
        runInBackground(new DeleteTask(this, downloadId, handler, callback));
    }

    /**
     * Removes every row whose status is 200, together with its headers, one id at a time while
     * walking the result cursor, and skips id 0. It makes no thread assertion. An exception is
     * logged and ends the walk, but deletions already made stay, and the cursor and database are
     * closed in finally.
     */
    public void deleteCompletedDownloads() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            try {
                db = openWritableDb();
                cursor = db.rawQuery("select _id from downloads where status=200", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        long downloadId = cursor.getLong(cursor.getColumnIndex("_id"));
                        if (0 != downloadId) {
                            LogUtil.logInfo("SQL", "用户下载成功任务ID=" + downloadId);
                            String[] whereArgs = {String.valueOf(downloadId)};
                            db.delete("request_headers", "download_id=?", whereArgs);
                            db.delete("downloads", "_id=?", whereArgs);
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Must run on the database thread. Returns every downloads row as a DownloadItemInfo. The list
     * is empty on failure and may hold the rows read before an exception. Items hold values copied
     * out of the cursor, so closing it in finally leaves the returned list intact.
     */
    public ArrayList<DownloadItemInfo> getAllDownloads() {
        assertDbThread();
        ArrayList<DownloadItemInfo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            try {
                db = openReadableDb();
                cursor = db.rawQuery("select * from downloads", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(readDownloadItemInfo(cursor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reports to the default handler from getMainHandler.
     */
    public void loadDownloadInfoAsync(long downloadId, DownloadInfo downloadInfo, LoadInfoCallback callback) {
        loadDownloadInfoAsyncOnHandler(downloadId, downloadInfo, callback, getMainHandler());
    }

    /**
     * Queues a LoadInfoTask that fills downloadInfo on the background thread before the callback
     * sees it.
     */
    public void loadDownloadInfoAsyncOnHandler(long downloadId, DownloadInfo downloadInfo, LoadInfoCallback callback, Handler handler) {
        runInBackground(new LoadInfoTask(this, downloadId, downloadInfo, handler, callback));
    }

    /**
     * Must run on the database thread. Fills downloadInfo in place from the downloads row and then
     * from its header rows. Returns true only when both reads finish. For an unknown id, the first
     * column read throws before any field changes, so the object is untouched and false comes
     * back. A failure while reading headers leaves the row fields already overwritten.
     */
    public boolean loadDownloadInfo(long downloadId, DownloadInfo downloadInfo) {
        assertDbThread();
        boolean success = false;
        Cursor cursor = null;
        Cursor requestCursor = null;
        SQLiteDatabase db = null;
        try {
            db = openReadableDb();
            cursor = db.rawQuery("select * from downloads where _id=" + downloadId, null);
            if (cursor != null) {
                cursor.moveToFirst();
                readDownloadInfo(cursor, downloadInfo);
                requestCursor = db.rawQuery("select * from request_headers where download_id=" + downloadId, null);
                if (requestCursor != null) {
                    requestCursor.moveToFirst();
                    readRequestHeaders(requestCursor, downloadInfo);
                    success = true;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (requestCursor != null) {
                requestCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (requestCursor != null) {
                requestCursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (requestCursor != null) {
                requestCursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return success;
    }

    /**
     * Same as getAllDownloads but without the thread assertion; errors are logged through LogUtil
     * instead of printed.
     */
    public ArrayList<DownloadItemInfo> getAllDownloadsUnchecked() {
        ArrayList<DownloadItemInfo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            try {
                db = openReadableDb();
                cursor = db.rawQuery("select * from downloads", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(readDownloadItemInfo(cursor));
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Same as getAllDownloads, including the thread assertion; queryAllAsyncOnHandler reads
     * through this one.
     */
    public ArrayList<DownloadItemInfo> getAllDownloadsOnDbThread() {
        assertDbThread();
        ArrayList<DownloadItemInfo> list = new ArrayList<>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        try {
            try {
                db = openReadableDb();
                cursor = db.rawQuery("select * from downloads", null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        list.add(readDownloadItemInfo(cursor));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return list;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Reports to the default handler from getMainHandler.
     */
    public void queryAllAsync(QueryCallback callback) {
        queryAllAsyncOnHandler(callback, getMainHandler());
    }

    /**
     * Queues getAllDownloadsOnDbThread and delivers the list, possibly empty, to callback on
     * handler's thread, directly when the work already runs there.
     */
    public void queryAllAsyncOnHandler(final QueryCallback callback, final Handler handler) {
        runInBackground(new Runnable() {

            @Override
            public void run() {
                final ArrayList<DownloadItemInfo> list = getAllDownloadsOnDbThread();
                if (isOnHandlerThread(handler)) {
                    if (callback != null) {
                        callback.onQueried(list);
                        return;
                    }
                    return;
                }
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onQueried(list);
                        }
                    }
                });
            }
        });
    }

    public void release() {
    }

    /**
     * Receives the number of downloads rows removed, or -1 after an error.
     */
    public interface DeleteCallback {

        void onDeleted(long downloadId, long deleteCount);
    }

    /**
     * Receives the new row id, or -1 when insertDownload failed.
     */
    public interface InsertCallback {

        void onInserted(long newDownloadId);
    }

    /**
     * downloadInfo is the object the caller passed in, filled in place; check success before
     * trusting its fields.
     */
    public interface LoadInfoCallback {

        void onInfoLoaded(boolean success, long downloadId, DownloadInfo downloadInfo);
    }

    /**
     * The list is empty, never null, when nothing could be read.
     */
    public interface QueryCallback {

        void onQueried(ArrayList<DownloadItemInfo> list);
    }

    /**
     * Echoes the requested id and status together with whether a row changed.
     */
    public interface StatusCallback {

        void onStatusUpdated(boolean success, long downloadId, int status);
    }

    /**
     * success is false when no row matched or the update threw.
     */
    public interface UpdateCallback {

        void onUpdated(boolean success, long downloadId);
    }
}
