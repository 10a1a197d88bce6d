/*
 * Coordinates downloads across two handler threads. Public request methods post work to the worker
 * queue, which holds the map of live DownloadInfo objects. Database reads and writes hop to the
 * database thread, and their results are posted back to the worker. The manager passes itself as
 * every listener and executor provider into each DownloadInfo, and it forwards events to the one
 * DownloadEventListener given to init. init must run first, because it sets the context, listener
 * and database and queues the initial load. Request methods return true at once, and their
 * outcomes arrive later through listener callbacks.
 */
package com.ellelio.browser.download_refactor;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.ellelio.browser.download_refactor.db.DownloadDatabase;
import com.ellelio.browser.download_refactor.util.DownloadPaths;
import com.ellelio.browser.download_refactor.util.DownloadUtils;
import com.ellelio.browser.download_refactor.v.DownloadEventListener;
import com.ellelio.browser.download_refactor.v.DownloadExecutorProvider;
import com.ellelio.browser.download_refactor.v.DownloadStateListener2;
import com.ellelio.browser.download_refactor.v.DownloadTaskListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DownloadManagerImpl implements DownloadEventListener, DownloadStateListener2, DownloadTaskListener, DownloadExecutorProvider {

    private boolean autoResume;
    /**
     * Receives every forwarded event; it stays null until init runs, so a callback before init
     * would throw.
     */
    private DownloadEventListener listener;

    private Context context;
    private SystemFacade systemFacade;
    private StorageManager storageManager;

    /**
     * Set in init; getDownloadList and loadFromDb check it for null, while the other methods
     * assume init has run.
     */
    DownloadDatabase database;

    /**
     * Live DownloadInfo objects keyed by download id; it is a plain HashMap, and the shown reads
     * and writes happen in worker-queue tasks, with entries added by prepareDownload's posted task
     * and removed by RemoveTask.
     */
    Map<Long, DownloadInfo> downloads = new HashMap<Long, DownloadInfo>();

    final DownloadManagerImpl getSelf() {
        return this;
    }

    // Thread checks are disabled.
    private void assertThread(boolean expr) {
    }

    // Handler 1 runs the database work.
    final void assertDbThread() {
        assertThread(DownloadPaths.getHandler(1).getLooper().getThread().getId() == Thread.currentThread().getId());
    }

    public interface CountCallback {
        void onResult(long count);
    }

    /**
     * Counts on the worker thread, where downloads is read and written; cb is invoked on that
     * thread, not on the caller's.
     */
    public void countActive(final CountCallback cb) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                long count = 0l;
                Collection<DownloadInfo> infos = downloads.values();
                for (Iterator iterator = infos.iterator(); iterator.hasNext(); ) {
                    DownloadInfo downloadInfo = (DownloadInfo) iterator.next();
                    if (downloadInfo.isActive()) {
                        ++count;
                    }
                }
                cb.onResult(count);
            }
        });
    }

    // Handler 3 runs the worker queue.
    public void postToWorker(Runnable runnable) {
        DownloadPaths.post(3, runnable);
    }

    // Callback thread checks are disabled.
    private void checkCallbackThread() {
    }

    private Handler getWorkerHandler() {
        return DownloadPaths.getHandler(3);
    }

    final void assertWorkerThread() {
        assertThread(DownloadPaths.getHandler(3).getLooper().getThread().getId() == Thread.currentThread().getId());
    }

    /**
     * The listener and autoResume are assigned before loadInitialDownloads is posted, so the
     * queued load always sees them.
     */
    public void init(Context context, final DownloadEventListener l, boolean autoResume) {
        this.context = context;
        listener = l;
        systemFacade = new SystemFacade(context);
        storageManager = new StorageManager(context);
        database = DownloadDatabase.getInstance();
        database.init(context);
        this.autoResume = autoResume;
        postToWorker(new Runnable() {
            @Override
            public void run() {
                loadInitialDownloads();
            }
        });
    }

    private void loadInitialDownloads() {
        assertWorkerThread();
        // The listener first receives the stored list, and then resumeOrHoldItems decides for each
        // item whether to resume it.
        database.queryAllAsync(new DownloadDatabase.QueryCallback() {
            @Override
            public void onQueried(ArrayList<DownloadItemInfo> list) {
                onListLoaded(list);
                resumeOrHoldItems(list);
            }
        });
    }

    /**
     * Reads synchronously; returns null when database is unset or the query throws, so callers
     * must handle null as well as an empty list.
     */
    public ArrayList<DownloadItemInfo> getDownloadList() {
        assertWorkerThread();
        try {
            if (database != null) {
                return database.getAllDownloadsUnchecked();
            }
        } catch (Exception e) {
        }
        return null;
    }

    @SuppressLint("DefaultLocale")
    private void inspectFileName(DownloadInfo info) {
        String fileName = info.filePath;
        if (fileName == null || fileName.isEmpty()) {
            return;
        }
        fileName.toLowerCase().endsWith(".apk");
    }

    /**
     * Runs on the database thread for both new and resumed downloads. An id of -1 means nothing is
     * loaded, written or started, but when inserted is true onDownloadFinished still reports false
     * with id -1. For a valid id, the info is refreshed from its row and its file is created if
     * missing. Status 189 with control 0 is then written to both the row and the object, so they
     * agree before the start.
     */
    private void prepareDownload(final long id, final DownloadInfo info, final boolean inserted) {
        assertDbThread();
        if (id != -1) {
            database.loadDownloadInfo(id, info);
            String fileName = info.filePath;
            ensureFileExists(fileName);
            ContentValues values = new ContentValues();
            values.put("control", 0);
            values.put("status", 189);
            database.updateDownload(id, values);
            info.status = 189;
            info.control = 0;
        }
        // Starting and registering in downloads happen on the worker thread, so the listener hears
        // about a new insert only after the download has started.
        postToWorker(new Runnable() {
            @Override
            public void run() {
                assertWorkerThread();
                if (id != -1) {
                    info.start(BoundedTaskExecutor.getInstance());
                    downloads.put(id, info);
                }
                if (inserted) {
                    onDownloadFinished(id != -1, id, info.toItemInfo());
                }
            }
        });
    }

    /**
     * Creates an empty file at the stored path when none exists; null or empty paths are skipped,
     * and a creation failure is only printed, so preparation continues.
     */
    private void ensureFileExists(String fileName) {
        if (fileName != null && !fileName.isEmpty()) {
            File file = new File(fileName);
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The insert is asynchronous; its callback hands the new row id to startNewDownload, which
     * builds a fresh DownloadInfo and prepares it as an insert.
     */
    private void insertAndStart(final DownloadRequest request) {
        assertWorkerThread();
        database.insertAsync(request.toValues(), new DownloadDatabase.InsertCallback() {
            @Override
            public void onInserted(long id) {
                assertDbThread();
                startNewDownload(id);
            }
        });
    }

    private void startNewDownload(final long id) {
        assertDbThread();
        // The manager fills all three listener and provider arguments, so every event from this
        // download comes back through the methods below.
        final DownloadInfo info = new DownloadInfo(context, systemFacade, storageManager, this, this, this);
        info.id = id;
        prepareDownload(id, info, true);
    }

    /**
     * Returns true before anything is inserted; the real outcome is reported later through
     * onDownloadFinished.
     */
    public boolean addDownload(final DownloadRequest request) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                insertAndStart(request);
            }
        });
        return true;
    }

    /**
     * Reuses the DownloadInfo already in downloads, so resuming a known id restarts the same
     * object instead of adding a second; an unknown id gets a fresh object that prepareDownload
     * loads from the database.
     */
    private void startDownload(final long id) {
        assertWorkerThread();
        final DownloadInfo info;
        if (downloads.containsKey(id)) {
            info = downloads.get(id);
        } else {
            info = new DownloadInfo(context, systemFacade, storageManager, this, this, this);
            info.id = id;
        }
        database.runInBackground(new Runnable() {
            @Override
            public void run() {
                prepareDownload(id, info, false);
            }
        });
    }

    /**
     * Known downloads are stopped before their files and rows are deleted. Ids not in memory get a
     * bare DownloadInfo with only the id set, which BatchDeleteTask fills from the database. Map
     * entries are removed later by RemoveTask, after the database work.
     */
    private void removeDownloads(long[] ids, boolean deleteFile) {
        assertWorkerThread();
        ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
        for (int i = 0; i < ids.length; i++) {
            DownloadInfo info = downloads.get(ids[i]);
            DownloadInfo tmp = downloads.containsKey(ids[i]) ? downloads.get(ids[i]) : new DownloadInfo(context, systemFacade, storageManager, this, this, this);
            if (downloads.containsKey(ids[i])) {
                tmp.stop();
            } else {
                tmp.id = ids[i];
            }
            list.add(tmp);
        }
        database.runInBackground(new BatchDeleteTask(this, list, deleteFile, ids));
    }

    /**
     * Ignores null or empty names and missing files; the result of delete is not used.
     */
    final void deleteFile(String fName) {
        if (!TextUtils.isEmpty(fName)) {
            File f = new File(fName);
            if (f.exists()) {
                f.delete();
            }
        }
    }

    private boolean shouldRetry() {
        return true;
    }

    /**
     * Does nothing for ids absent from downloads; otherwise the file path is handed to
     * DownloadUtils.processCompletedFile.
     */
    private void handleCompletedFile(final long id) {
        assertWorkerThread();
        DownloadInfo info = downloads.get(id);
        if (info == null) {
            return;
        }
        inspectFileName(info);
        DownloadUtils.processCompletedFile(info.filePath);
    }

    /**
     * Unlike the initial load, this only reports the list and resumes nothing; the result is
     * delivered on the worker handler, and a null database or an exception leaves the listener
     * uncalled.
     */
    private void loadFromDb() {
        assertWorkerThread();
        try {
            if (database != null) {
                database.queryAllAsyncOnHandler(new DownloadDatabase.QueryCallback() {
                    @Override
                    public void onQueried(ArrayList<DownloadItemInfo> list) {
                        assertWorkerThread();
                        onListLoaded(list);
                    }
                }, getWorkerHandler());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStatusNotified(long id, int value) {
        checkCallbackThread();
        listener.onStatusNotified(id, value);
    }

    // Unfinished items are resumed when auto-resume is on; otherwise they are marked with status 194.
    private void resumeOrHoldItems(ArrayList<DownloadItemInfo> list) {
        checkCallbackThread();
        boolean needPostConnectedMsg = true;

        for (DownloadItemInfo info : list) {
            // Example with autoResume on: status 4 with reason 12 is resumable, so onReady fires
            // once before the first resume and resumeDownload queues the item. Status 4 with
            // reason 5 is not resumable and falls to the switch, which writes 194. If nothing is
            // resumed, onReady is not sent from here.
            boolean resumable = info.mStatus == 2 || info.mStatus == 1
                    || (info.mStatus == 4 && (info.mReason == 12 || info.mReason == 13));
            if (resumable && isAutoResume()) {
                if (needPostConnectedMsg) {
                    onReady();
                    needPostConnectedMsg = false;
                }
                getSelf().resumeDownload(info.mId);
                continue;
            }
            switch (info.mStatus) {
                case 1:
                case 2:
                case 4:
                    database.updateStatus(info.mId, 194);
                    break;
            }
        }
    }

    private boolean isAutoResume() {
        return autoResume;
    }

    /**
     * Acts only on items with status 4 and reason 12 or 13; a null failedUrls resumes all of them,
     * otherwise only those whose mUrl is in the list, and other statuses are left alone.
     */
    private void resumeFailedByUrl(ArrayList<DownloadItemInfo> list, List<String> failedUrls) {
        checkCallbackThread();
        for (DownloadItemInfo info : list) {
            switch (info.mStatus) {
                case 4:
                    switch (info.mReason) {
                        case 12:
                        case 13:
                            if ((failedUrls != null && failedUrls.contains(info.mUrl)) || failedUrls == null) {
                                getSelf().resumeDownload(info.mId);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    private void resumeMatchingUrls(final List<String> failedUrls) {
        assertWorkerThread();
        database.queryAllAsync(new DownloadDatabase.QueryCallback() {
            @Override
            public void onQueried(ArrayList<DownloadItemInfo> list) {
                resumeFailedByUrl(list, failedUrls);
            }
        });
    }

    private void pauseDownload(long downloadId) {
        assertWorkerThread();
        DownloadInfo info = downloads.get(downloadId);
        if (info != null) {
            info.stop();
        }
    }

    /**
     * Clears current_bytes, numfailed and control, and sets total_bytes to -1 and status 189. Once
     * the update returns, the file path is refreshed and resumeDownload sends the id back through
     * the worker and database threads to prepareDownload. The resume runs whatever the success
     * flag says.
     */
    private void resetDownload(long downloadId) {
        assertWorkerThread();
        ContentValues values = new ContentValues();
        values.put("current_bytes", 0);
        values.put("total_bytes", -1);
        values.put("control", 0);
        values.put("status", 189);
        values.put("numfailed", 0);
        database.updateAsync(downloadId, values, new DownloadDatabase.UpdateCallback() {
            @Override
            public void onUpdated(boolean success, long downloadId1) {
                database.updateFilePath(downloadId1);
                resumeDownload(downloadId1);
            }
        });
    }

    @Override
    public void onRemoved(boolean result, long[] downloadIds) {
        checkCallbackThread();
        listener.onRemoved(result, downloadIds);
    }

    @Override
    public void onReady() {
        listener.onReady();
    }

    @Override
    public void onDownloadFinished(boolean result, long newId, DownloadItemInfo item) {
        checkCallbackThread();
        listener.onDownloadFinished(result, newId, item);
    }

    @Override
    public void updateStatus(long id, int status) {
        // Writes the raw status, then on the worker handler mirrors it into the live DownloadInfo
        // if there is one. It converts the status with DownloadStatusUtil into the simple state
        // and reason passed to onStatusChanged.
        database.updateStatusAsyncOnHandler(id, status, new DownloadDatabase.StatusCallback() {
            @Override
            public void onStatusUpdated(boolean success, long id, int status) {
                assertWorkerThread();
                DownloadInfo info = downloads.get(id);
                if (info != null) {
                    info.status = status;
                }
                int simpleStatus = DownloadStatusUtil.getSimpleStatus(status);
                int reason = DownloadStatusUtil.getReason(status);
                onStatusChanged(id, simpleStatus, reason);
            }
        }, getWorkerHandler());
    }

    @Override
    public void onStatusChanged(long downloadId, int state, int reason) {
        checkCallbackThread();
        listener.onStatusChanged(downloadId, state, reason);
        // A simple state of 8 triggers handling of the finished file after the listener has been
        // told.
        if (state == 8 && shouldRetry()) {
            handleCompletedFile(downloadId);
        }
    }

    @Override
    public void onBytesChanged(long downloadId, long newLength, long oldLength, long current) {
        checkCallbackThread();
        onProgress(downloadId, newLength, oldLength, current);
    }

    @Override
    public void onProgress(long downloadId, long totalBytes, long progress, long currentBytes) {
        checkCallbackThread();
        listener.onProgress(downloadId, totalBytes, progress, currentBytes);
    }

    @Override
    public void onListLoaded(ArrayList<DownloadItemInfo> list) {
        checkCallbackThread();
        listener.onListLoaded(list);
    }

    @Override
    public void onVirusChecked(long downloadId, int result, String filePath, long size) {
        checkCallbackThread();
        // The viruscheck column is written without waiting, since there is no callback, so the
        // listener may hear the result before the row holds it.
        ContentValues values = new ContentValues();
        values.put("viruscheck", result);
        database.updateAsync(downloadId, values, null);
        listener.onVirusChecked(downloadId, result, filePath, size);
    }

    /**
     * Stops the live DownloadInfo if its id is in downloads; unknown ids are ignored, and the
     * return value is true either way.
     */
    public boolean pauseDownloadAsync(final long id) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                pauseDownload(id);
            }
        });
        return true;
    }

    public boolean resumeDownload(final long id) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                startDownload(id);
            }
        });
        return true;
    }

    /**
     * The actual outcome arrives through onRemoved after files, rows and map entries have been
     * removed.
     */
    public boolean deleteDownloads(final long[] ids, final boolean deleteFile) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                removeDownloads(ids, deleteFile);
            }
        });
        return true;
    }

    /**
     * Returns true at once; the reset and the following resume happen later on the worker and
     * database threads.
     */
    public boolean restartDownload(final long id) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                resetDownload(id);
            }
        });
        return true;
    }

    public boolean reloadDownloads() {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                loadFromDb();
            }
        });
        return true;
    }

    /**
     * Shuts down the shared executor that prepareDownload starts downloads on, then releases the
     * database.
     */
    public void shutdown2() {
        BoundedTaskExecutor.getInstance().shutdown();
        database.release();
    }

    /**
     * The query runs from the worker queue, and its result goes with failedUrls to
     * resumeFailedByUrl; a null list resumes every item that failed with reason 12 or 13.
     */
    public void resumeByUrls(final List<String> failedUrls) {
        postToWorker(new Runnable() {
            @Override
            public void run() {
                resumeMatchingUrls(failedUrls);
            }
        });
    }
}
