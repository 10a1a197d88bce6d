package com.ellelio.browser.update;

import android.app.DownloadManager;
import android.database.Cursor;

/** Reads a system download's state. */
public class DownloadHelper {
    private final DownloadManager downloadManager;

    public DownloadHelper(DownloadManager downloadManager) {
        this.downloadManager = downloadManager;
    }

    /** DownloadManager.STATUS_* of the download, or -1 when it is unknown. */
    public int getStatus(long downloadId) {
        int status = -1;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
            } finally {
                cursor.close();
            }
        }
        return status;
    }
}
