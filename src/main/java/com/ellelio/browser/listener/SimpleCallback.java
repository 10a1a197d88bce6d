package com.ellelio.browser.listener;

/**
 * A single action.
 */
public interface SimpleCallback {
    void run();
}
