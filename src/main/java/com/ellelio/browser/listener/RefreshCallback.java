package com.ellelio.browser.listener;

/**
 * Told when data has been reloaded.
 */
public interface RefreshCallback {
    void onRefresh();
}
