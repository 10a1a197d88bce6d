/*
 * Delivers a finished delete's row count to the task's callback once DeleteTask has posted it; a
 * null callback makes it do nothing.
 */
package com.ellelio.browser.download_refactor.db;

class DeleteResultPoster implements Runnable {

    final DeleteTask task;
    final long deleteCount;

    DeleteResultPoster(DeleteTask task, long deleteCount) {
        this.task = task;
        this.deleteCount = deleteCount;
    }

    @Override
    public void run() {
        if (task.callback != null) {
            task.callback.onDeleted(task.downloadId, deleteCount);
        }
    }
}
