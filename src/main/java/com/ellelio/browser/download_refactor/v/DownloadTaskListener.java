package com.ellelio.browser.download_refactor.v;

/** Bytes written so far; progress is a percentage, -1 while the total is unknown. */
public interface DownloadTaskListener {
    void onBytesChanged(long downloadId, long totalBytes, long progress, long currentBytes);
}
