package com.ellelio.browser.download_refactor.v;

/** The queue that download callbacks are delivered on. */
public interface DownloadExecutorProvider {
    void postToWorker(Runnable runnable);
}
