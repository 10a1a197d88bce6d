package com.ellelio.browser.listener;

/**
 * Told when a panel closes.
 */
public interface CloseCallback {
    void onClose();
}
