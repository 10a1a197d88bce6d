/*
 * Declares the events a download client receives: virus-check results, status changes, byte
 * progress, the loaded list, and the outcomes of delete and restart requests.
 */
package com.ellelio.browser.download_refactor;

import java.util.ArrayList;

public interface DownloadCallback {
    void onVirusChecked(long downloadId, int result, String filePath, long size);

    void onStatusChanged(long downloadId, int state, int reason);

    void onProgress(long downloadId, long totalBytes, long progress, long currentBytes);

    void onListLoaded(ArrayList<DownloadItemInfo> list);

    void onDeleted(boolean result, long downloadId);

    void onRestarted(boolean result, long downloadId);
}
