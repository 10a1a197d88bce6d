/*
 * Runs deleteDownload on the thread executing it, which that method asserts is the database
 * thread, and then reports the count. When that thread is also the callback handler's thread it
 * calls back directly; otherwise it posts a DeleteResultPoster, which reads the callback and id
 * from this task.
 */
package com.ellelio.browser.download_refactor.db;

import android.os.Handler;

class DeleteTask implements Runnable {

    final DownloadDatabase downloadDatabase;
    final long downloadId;
    final Handler handler;
    final DownloadDatabase.DeleteCallback callback;

    DeleteTask(DownloadDatabase downloadDatabase, long downloadId, Handler handler, DownloadDatabase.DeleteCallback callback) {
        this.downloadDatabase = downloadDatabase;
        this.downloadId = downloadId;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        long deleteCount = downloadDatabase.deleteDownload(downloadId);
        if (downloadDatabase.isOnHandlerThread(handler)) {
            if (callback != null) {
                callback.onDeleted(downloadId, deleteCount);
            }
        } else {
            handler.post(new DeleteResultPoster(this, deleteCount));
        }
    }
}
