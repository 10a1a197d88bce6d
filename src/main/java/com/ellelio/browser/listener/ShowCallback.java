package com.ellelio.browser.listener;

/**
 * Told when new hot-search suggestions are there to show.
 */
public interface ShowCallback {
    void onShow();
}
