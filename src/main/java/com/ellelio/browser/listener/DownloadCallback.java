package com.ellelio.browser.listener;

import android.webkit.DownloadListener;

/**
 * Receives the downloads a page asks for (the WebView's DownloadListener).
 */
public interface DownloadCallback extends DownloadListener {
}
