/*
 * After BatchDeleteTask has cleared the database, this drops each deleted id from the manager's
 * map on the worker thread, then reports onRemoved with success.
 */
package com.ellelio.browser.download_refactor;

class RemoveTask implements Runnable {
    final BatchDeleteTask batchTask;

    RemoveTask(BatchDeleteTask task) {
        batchTask = task;
    }

    @Override
    public void run() {
        batchTask.manager.assertWorkerThread();
        for (int i = 0; i < batchTask.ids.length; i++) {
            batchTask.manager.downloads.remove(batchTask.ids[i]);
        }
        batchTask.manager.getSelf().onRemoved(true, batchTask.ids);
    }
}
