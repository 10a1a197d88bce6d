package com.ellelio.browser.listener;

/**
 * The menu was hidden (onStartLoading) or shown (onStopLoading).
 */
public interface StartStopCallback {
    void onStartLoading();

    void onStopLoading();
}
