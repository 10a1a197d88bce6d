/*
 * Posted by StatusUpdateTask to give the callback the result together with the id and status the
 * task was created with; a null callback is skipped.
 */
package com.ellelio.browser.download_refactor.db;

class StatusUpdateResultPoster implements Runnable {

    final StatusUpdateTask task;
    final boolean success;

    StatusUpdateResultPoster(StatusUpdateTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onStatusUpdated(success, task.downloadId, task.status);
        }
    }
}
