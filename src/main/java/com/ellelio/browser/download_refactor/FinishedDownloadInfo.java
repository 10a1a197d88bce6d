/*
 * A download request for a file that is already complete, whose stored values describe a finished
 * download of known size.
 */
package com.ellelio.browser.download_refactor;

import android.content.ContentValues;

public class FinishedDownloadInfo extends DownloadRequest {
    long totalBytes;

    public FinishedDownloadInfo(final String filePath, final String fileName,
                                final String mimeType, final long totalBytes,
                                final String referer) {
        super(filePath);

        this.totalBytes = totalBytes;

        setFileName(fileName);
        setReferer(referer);
        setMimeType(mimeType);
    }

    @Override
    ContentValues toContentValues() {
        ContentValues values = super.toContentValues();
        // Status 200 and current bytes equal to total bytes make the stored row read as fully
        // downloaded.
        values.put("status", 200);
        values.put("viruscheck", 0);
        values.put("total_bytes", totalBytes);
        values.put("current_bytes", totalBytes);
        return values;
    }
}
