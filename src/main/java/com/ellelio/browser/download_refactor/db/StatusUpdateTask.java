/*
 * Writes a new status for one download through updateStatus on the executing thread and reports
 * whether a row changed. The result goes to the callback directly when already on the handler's
 * thread, and otherwise through a posted StatusUpdateResultPoster. A null callback still lets the
 * update happen.
 */
package com.ellelio.browser.download_refactor.db;

import android.os.Handler;

class StatusUpdateTask implements Runnable {

    final DownloadDatabase downloadDatabase;
    final long downloadId;
    final int status;
    final Handler handler;
    final DownloadDatabase.StatusCallback callback;

    StatusUpdateTask(DownloadDatabase downloadDatabase, long downloadId, int status, Handler handler, DownloadDatabase.StatusCallback callback) {
        this.downloadDatabase = downloadDatabase;
        this.downloadId = downloadId;
        this.status = status;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = downloadDatabase.updateStatus(downloadId, status);
        if (downloadDatabase.isOnHandlerThread(handler)) {
            if (callback != null) {
                callback.onStatusUpdated(success, downloadId, status);
            }
        } else {
            handler.post(new StatusUpdateResultPoster(this, success));
        }
    }
}
