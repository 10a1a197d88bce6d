/*
 * Posted by UpdateTask to report whether the update changed a row, with the task's id, to a
 * non-null callback.
 */
package com.ellelio.browser.download_refactor.db;

class UpdateResultPoster implements Runnable {

    final UpdateTask task;
    final boolean success;

    UpdateResultPoster(UpdateTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onUpdated(success, task.downloadId);
        }
    }
}
