package com.ellelio.browser.listener;

import android.app.Activity;

import com.ellelio.browser.manager.ConfigManager;

/**
 * Steps of leaving the browser: clearBrowsingData wipes browsing data, finishExit ends the
 * activity.
 */
public interface ActivityHook {
    void finishExit(ConfigManager manager, Activity activity);

    void clearBrowsingData(Activity activity);
}
