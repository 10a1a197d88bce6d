package com.ellelio.browser.download_refactor.v;

import com.ellelio.browser.download_refactor.DownloadItemInfo;

import java.util.ArrayList;

/** What DownloadManagerImpl reports to its user (init's listener). */
public interface DownloadEventListener {
    void onStatusNotified(long downloadId, int value);

    void onRemoved(boolean result, long[] downloadIds);

    /** Once, before the first download is resumed at start. */
    void onReady();

    /** A new download was stored and started (result false when the insert failed). */
    void onDownloadFinished(boolean result, long newId, DownloadItemInfo item);

    /** state is a DownloadManager.STATUS_* value, reason a DownloadStatusUtil reason. */
    void onStatusChanged(long downloadId, int state, int reason);

    void onProgress(long downloadId, long totalBytes, long progress, long currentBytes);

    void onListLoaded(ArrayList<DownloadItemInfo> list);

    void onVirusChecked(long downloadId, int result, String filePath, long size);
}
