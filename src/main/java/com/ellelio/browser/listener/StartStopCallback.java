package com.ellelio.browser.listener;

/**
 * The menu was hidden (onMenuHidden) or shown (onMenuShown).
 */
public interface StartStopCallback {
    void onMenuHidden();

    void onMenuShown();
}
