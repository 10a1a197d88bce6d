/*
 * Carries out the browser menu's actions: it flips or applies display settings through the
 * ConfigManager singleton, reads the current tab's title and URL from TabViewManager for sharing,
 * and opens the bookmark, settings and download screens with the same right-to-left slide. Adding
 * a favorite is handed entirely to the callback given to the constructor. Quitting builds an
 * ExitHandler that may clear browsing data first and then finishes the exit.
 */
package com.ellelio.browser.impl;

import android.app.Activity;
import android.content.Intent;

import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkActivity;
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
    /**
     * Serves as the context for every Intent and share call, and as the activity whose pending
     * transition is overridden after each launch.
     */
    private Activity activity;
    private SimpleCallback listener;

    /**
     * listener must not be null, because addFavorite calls it unconditionally.
     */
    public BrowserMenuPresenter(Activity activity, SimpleCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /** 添加收藏 */
    @Override
    public void addFavorite() {
        listener.run();

    }

    @Override
    public void share() {
        // Title and URL are read with two separate calls at the moment of sharing, so they
        // describe whichever tab is current then.
        ShareUtils.shareUrl(activity, TabViewManager.getInstance().getCurrentTitle(), TabViewManager.getInstance().getCurrentUrl());
    }

    @Override
    public void togglePrivacyMode() {
        boolean privacy = ConfigManager.getInstance().isPrivacyMode();
        privacy = !privacy;
        // Privacy mode is written back directly as the inverse of the value just read, while night
        // mode below goes through postApplyNightMode instead.
        ConfigManager.getInstance().setPrivacyMode(privacy);
    }

    @Override
    public void toggleNightMode() {
        boolean mode = ConfigManager.getInstance().getNightMode();
        LogUtil.logInfo("mConfig", "" + mode);
        // The negated current value is handed to postApplyNightMode, so night mode ends up
        // flipped: false becomes true and true becomes false.
        ConfigManager.getInstance().postApplyNightMode(!mode);
    }

    @Override
    public void quit() {
        ConfigManager configManager = ConfigManager.getInstance();
        // A new ExitHandler is made on every call. clearBrowsingData runs only when exit-clear is
        // enabled, and always before finishExit.
        ActivityHook hook = new ExitHandler();
        if (configManager.isExitClear()) {
            hook.clearBrowsingData(activity);
        }
        hook.finishExit(configManager, activity);
    }

    @Override
    public void setImageMode(int modeIndex) {
        // The index is passed on unchanged; what each index means is defined by ConfigManager.
        ConfigManager.getInstance().postApplyImageMode(modeIndex);
    }

    @Override
    public void handleMenuAction() {
    }

    @Override
    public void showHistory() {
        activity.startActivity(new Intent(activity, BookmarkActivity.class));
        // overridePendingTransition has to follow startActivity directly so that the slide applies
        // to the launch just made.
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void openSettings() {
        activity.startActivity(new Intent(activity, SettingActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void download() {
        boolean isOnlyWifiDownload = ConfigManager.getInstance().isOnlyWifiDownload();
        Intent intent = new Intent(activity, DownloadActivity.class);
        // The only-Wi-Fi setting travels as the boolean extra "key_only_wifi_download", so the
        // download screen receives the value as it was when the menu item was tapped.
        intent.putExtra("key_only_wifi_download", isOnlyWifiDownload);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

    }

    @Override
    public void setEyeMode(int index) {
        ConfigManager.getInstance().postApplyEyeMode(index);
    }
}
