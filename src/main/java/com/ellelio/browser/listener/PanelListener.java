package com.ellelio.browser.listener;

/**
 * Address bar progress display: onLoadingChanged = loading started (true) or stopped (false),
 * onProgressChanged = progress changed.
 */
public interface PanelListener {
    void onLoadingChanged(int progress, boolean loading);

    void onProgressChanged(int progress, boolean visible);
}
