package com.ellelio.browser.listener;

/**
 * Told when the current tab changes.
 */
public interface TabEventListener {
    void onTabSwitched(String url, int newTabIndex);
}
