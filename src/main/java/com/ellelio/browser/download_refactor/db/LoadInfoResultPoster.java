/*
 * Posted by LoadInfoTask to hand its success flag, id and filled DownloadInfo to the callback,
 * skipping a null callback.
 */
package com.ellelio.browser.download_refactor.db;

class LoadInfoResultPoster implements Runnable {

    final LoadInfoTask task;
    final boolean success;

    LoadInfoResultPoster(LoadInfoTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onInfoLoaded(success, task.downloadId, task.info);
        }
    }
}
