package com.ellelio.browser.listener;

import com.ellelio.browser.tabview.BrowserTab;

import java.util.Map;

/**
 * Loads a URL into a tab, with its headers.
 */
public interface PageStatsListener {
    void loadPage(BrowserTab tab, String url, Map<String, String> headers);
}
