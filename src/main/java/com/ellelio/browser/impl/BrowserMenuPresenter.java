package com.ellelio.browser.impl;

import android.app.Activity;
import android.content.Intent;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkActivity;
import com.ellelio.browser.cleaner.AppDataCleaner;
import com.ellelio.browser.download.DownloadActivity;
import com.ellelio.browser.listener.ActivityHook;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.listener.SimpleCallback;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.setting.SettingActivity;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.ShareUtils;

/**
 * 说明：浏览器菜单默认实现类
 */

public class BrowserMenuPresenter implements BrowserMenuListener {
    private Activity activity;
    private SimpleCallback listener;

    /**
     * listener must not be null, because onClearCache calls it unconditionally.
     */
    public BrowserMenuPresenter(Activity activity, SimpleCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** 清理缓存 */
    @Override
    public void onClearCache() {
        // The callback runs after clear() returns.
        AppDataCleaner.getInstance().clear(activity);
        listener.run();

    }

    @Override
    public void onShare() {
        ShareUtils.share(activity, TabViewManager.getInstance().getCurrentTitle(), TabViewManager.getInstance().getCurrentUrl());
    }

    @Override
    public void onToggleOption() {
        // Each call flips the current privacy mode, so two calls restore it.
        boolean privacy = ForEverApp.getInstance().getAppManager().isPrivacyMode();
        privacy = !privacy;
        ForEverApp.getInstance().getAppManager().setPrivacyMode(privacy);
    }

    @Override
    public void onToggleSetting() {
        boolean mode = ForEverApp.getInstance().getAppManager().getNightMode();
        LogUtil.logInfo("mConfig", "" + mode);
        // The negated current value is posted, so each call toggles night mode.
        ForEverApp.getInstance().getAppManager().postApplyNightMode(!mode);
    }

    @Override
    public void onShowMenu() {
        ConfigManager configManager = ConfigManager.getInstance();
        // A new ExitHandler is made on every call. onResume runs only when exit-clear is enabled,
        // and always before onAttach.
        ActivityHook hook = new ExitHandler();
        if (configManager.isExitClear()) {
            hook.onResume(activity);
        }
        hook.onAttach(configManager, activity);
    }

    @Override
    public void onSetMode(int modeIndex) {
        ForEverApp.getInstance().getAppManager().postApplyUaType(modeIndex);
    }

    @Override
    public void onDoNothing() {
    }

    @Override
    public void onOpenBookmarks() {
        activity.startActivity(new Intent(activity, BookmarkActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onOpenSettings() {
        activity.startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onOpenDownloads() {
        boolean isOnlyWifiDownload = ConfigManager.getInstance().isOnlyWifiDownload();
        Intent intent = new Intent(activity, DownloadActivity.class);
        // The wifi-only flag is passed as its value at the moment the screen opens.
        intent.putExtra("key_only_wifi_download", isOnlyWifiDownload);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

    }

    @Override
    public void onSetIndex(int index) {
        ForEverApp.getInstance().getAppManager().postApplyEyeMode(index);
    }
}
