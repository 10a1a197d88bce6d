package com.ellelio.browser.download_refactor.v;

/** A transfer reached a new raw status (see DownloadStatusUtil). */
public interface DownloadStateListener2 {
    void updateStatus(long id, int status);
}
