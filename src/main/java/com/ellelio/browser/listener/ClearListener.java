package com.ellelio.browser.listener;

/**
 * Told when the search panel has been hidden.
 */
public interface ClearListener {
    void onSearchPanelHidden();
}
