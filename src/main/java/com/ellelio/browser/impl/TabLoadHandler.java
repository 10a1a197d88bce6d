/*
 * Loads a URL into a tab on the UI thread. If the tab is ready and has no menu state yet, it first
 * gets one built from the current image, night and privacy settings, and then the shared tab
 * settings are applied.
 */
package com.ellelio.browser.impl;

import com.ellelio.browser.listener.PageStatsListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.report.MenuStateProvider;
import com.ellelio.browser.tabview.BrowserTab;

import java.util.Map;

public class TabLoadHandler implements PageStatsListener {
    @Override
    public void loadPage(final BrowserTab tab, final String url, Map<String, String> map) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (tab.isReady() && !tab.hasMenuStateProvider()) {
                    MenuStateProvider provider = new MenuStateProvider(ConfigManager
                            .getInstance().getImageMode(), ConfigManager.getInstance().getNightMode(), ConfigManager
                            .getInstance().isPrivacyMode(), 0);
                    tab.setMenuStateProvider(provider);
                }
                // Settings are applied on every load, before loadUrl, so each load uses the
                // current settings even when the provider already existed.
                tab.setTabSettings(TabViewManager.getInstance().getTabSettings());
                tab.loadUrl(url, map);
            }
        });
    }
}
