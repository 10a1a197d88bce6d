/*
 * Applies a ContentValues update to one download through updateDownload on the executing thread,
 * which that method asserts is the database thread. The values object is held by reference and
 * read only when the task runs, so changes the caller makes before then take effect. The result
 * reaches the callback directly on the handler's thread, and otherwise through an
 * UpdateResultPoster.
 */
package com.ellelio.browser.download_refactor.db;

import android.content.ContentValues;
import android.os.Handler;

class UpdateTask implements Runnable {

    final DownloadDatabase downloadDatabase;
    final long downloadId;
    final ContentValues values;
    final Handler handler;
    final DownloadDatabase.UpdateCallback callback;

    UpdateTask(DownloadDatabase downloadDatabase, long downloadId, ContentValues values, Handler handler, DownloadDatabase.UpdateCallback callback) {
        this.downloadDatabase = downloadDatabase;
        this.downloadId = downloadId;
        this.values = values;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = downloadDatabase.updateDownload(downloadId, values);
        if (downloadDatabase.isOnHandlerThread(handler)) {
            if (callback != null) {
                callback.onUpdated(success, downloadId);
            }
        } else {
            handler.post(new UpdateResultPoster(this, success));
        }
    }
}
