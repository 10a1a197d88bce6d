package com.ellelio.browser.listener;

/**
 * Told when a finger touches the web page.
 */
public interface EventCallback {
    void onTouchStart();
}
