/*
 * Loads one download into the caller's DownloadInfo on the executing thread, which
 * loadDownloadInfo asserts is the database thread, and reports success. The object is filled in
 * place there and then handed over, so the caller should wait for the callback before reading it.
 * The callback runs directly on the handler's own thread; otherwise a LoadInfoResultPoster is
 * posted.
 */
package com.ellelio.browser.download_refactor.db;

import android.os.Handler;

import com.ellelio.browser.download_refactor.DownloadInfo;

class LoadInfoTask implements Runnable {

    final DownloadDatabase downloadDatabase;
    final long downloadId;
    final DownloadInfo info;
    final Handler handler;
    final DownloadDatabase.LoadInfoCallback callback;

    LoadInfoTask(DownloadDatabase downloadDatabase, long downloadId, DownloadInfo info, Handler handler, DownloadDatabase.LoadInfoCallback callback) {
        this.downloadDatabase = downloadDatabase;
        this.downloadId = downloadId;
        this.info = info;
        this.handler = handler;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = downloadDatabase.loadDownloadInfo(downloadId, info);
        if (downloadDatabase.isOnHandlerThread(handler)) {
            if (callback != null) {
                callback.onInfoLoaded(success, downloadId, info);
            }
        } else {
            handler.post(new LoadInfoResultPoster(this, success));
        }
    }
}
