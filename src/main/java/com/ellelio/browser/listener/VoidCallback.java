package com.ellelio.browser.listener;

/**
 * Told when an action is done.
 */
public interface VoidCallback {
    void onDone();
}
