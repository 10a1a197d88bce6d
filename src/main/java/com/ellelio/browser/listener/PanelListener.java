package com.ellelio.browser.listener;

/**
 * Address bar progress display: onPanelShown = loading started (true) or stopped (false),
 * onPanelMoved = progress changed.
 */
public interface PanelListener {
    void onPanelShown(int progress, boolean loading);

    void onPanelMoved(int progress, boolean visible);
}
