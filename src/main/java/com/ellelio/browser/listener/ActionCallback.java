package com.ellelio.browser.listener;

/**
 * A single action to run, e.g. when TabViewManager finds tabs that can be recovered.
 */
public interface ActionCallback {
    void onAction();
}
