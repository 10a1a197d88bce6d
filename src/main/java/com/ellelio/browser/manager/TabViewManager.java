package com.ellelio.browser.manager;

/**
 * The browser's tabs. (Placeholder on main until the shell branch lands its full class.)
 */
public class TabViewManager {

    private static TabViewManager instance;
    private String userAgent;

    public static synchronized TabViewManager getInstance() {
        if (instance == null) {
            instance = new TabViewManager();
        }
        return instance;
    }

    public void setUserAgent(String ua) {
        userAgent = ua;
    }
}
