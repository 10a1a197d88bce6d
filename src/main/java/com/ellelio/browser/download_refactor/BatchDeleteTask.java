/*
 * Deletes a batch of downloads on the database thread. Each entry is reloaded from its row to
 * learn its file paths, its files are removed if requested, and the row is deleted. A RemoveTask
 * then goes to the worker thread to update in-memory state.
 */
package com.ellelio.browser.download_refactor;

import java.util.ArrayList;

class BatchDeleteTask implements Runnable {
    final DownloadManagerImpl manager;
    final ArrayList list;
    final boolean removeFiles;
    final long[] ids;

    BatchDeleteTask(DownloadManagerImpl manager, ArrayList list, boolean removeFiles, long[] ids) {
        this.manager = manager;
        this.list = list;
        this.removeFiles = removeFiles;
        this.ids = ids;
    }

    @Override
    public void run() {
        manager.assertDbThread();
        for (int i = 0; i < list.size(); i++) {
            DownloadInfo info = (DownloadInfo) list.get(i);
            // Reloading fills in the paths for bare entries that carry only an id.
            manager.database.loadDownloadInfo(info.id, info);
            if (removeFiles) {
                manager.deleteFile(info.filePath);
                manager.deleteFile(info.tempFilePath);
            }
            manager.database.deleteDownload(info.id);
        }
        manager.postToWorker(new RemoveTask(this));
    }
}
