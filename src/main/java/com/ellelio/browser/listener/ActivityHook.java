package com.ellelio.browser.listener;

import android.app.Activity;

import com.ellelio.browser.manager.ConfigManager;

/**
 * Steps of leaving the browser: onResume wipes browsing data, onAttach ends the activity.
 */
public interface ActivityHook {
    void onAttach(ConfigManager manager, Activity activity);

    void onResume(Activity activity);
}
