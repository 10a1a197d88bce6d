package com.ellelio.browser.listener;

/**
 * Page load progress (0-100).
 */
public interface ProgressListener {
    void onProgress(int progress);
}
