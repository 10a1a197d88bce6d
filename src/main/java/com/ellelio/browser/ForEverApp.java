package com.ellelio.browser;

import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Pair;

import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.download_refactor.DownloadEnvironment;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.update.UpdateService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import a.a.b.identity.DeviceIdentity;

/**
 * The application: loads the settings at start, counts the first launch time, and starts the data
 * managers once the user has agreed to the privacy terms.
 */
public class ForEverApp extends Application {

    private static ForEverApp instance;

    /** News channels of the home page (name, channel id). */
    private final List<Pair<String, Integer>> channelList = new ArrayList<>();

    public static ForEverApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;

        ConfigManager config = ConfigManager.getInstance();
        config.loadAll();
        if (config.getFirstOpenTimestamp() == 0L) {
            config.setFirstOpenTimestamp(System.currentTimeMillis());
        }
        String[] channels = getResources().getStringArray(R.array.news_channels);
        int[] channelIds = getResources().getIntArray(R.array.news_channel_ids);
        for (int i = 0; i < channels.length; i++) {
            channelList.add(new Pair<>(channels[i], channelIds[i]));
        }
        if (config.isPrivacyShown()) {
            onPrivacyAgreed();
        }
    }

    /** Starts what needs the user's consent. */
    public void onPrivacyAgreed() {
        initAsync();
    }

    /** Starts the data managers and the device id lookup off the UI thread. */
    public void initAsync() {
        ThreadManager.runInBackground(new Runnable() {
            @Override
            public void run() {
                HistoryManager.getInstance().init(ForEverApp.this);
                BookmarkManager.getInstance().init();
                SearchEngineManager.getInstance().init();
                DeviceIdentity.fetchOaid();
            }
        });
    }

    public List<Pair<String, Integer>> getChannelList() {
        return channelList;
    }

    private String dir(String name) {
        File d = new File(getFilesDir(), name);
        d.mkdirs();
        return d.getAbsolutePath() + File.separator;
    }

    /** Folders of the app's files, each ending with a separator. */
    public String getDownloadDir() {
        File d = new File(DownloadEnvironment.getExternalDownloadsPath());
        d.mkdirs();
        return d.getAbsolutePath() + File.separator;
    }

    /** Where UpdateService saves the apk it downloads. */
    public String getUpdateDir() {
        return new File(Environment.getExternalStorageDirectory(), UpdateService.UPDATE_DIR).getAbsolutePath()
                + File.separator;
    }

    public String getConfigDir() {
        return dir("config");
    }

    public String getCachePath() {
        return getCacheDir().getAbsolutePath() + File.separator;
    }

    public String getImageDir() {
        return dir("image");
    }

    /** Where a downloaded skin is kept, and its name among the assets. */
    public String getSkinPath(int skinId) {
        return dir("skin") + "skin_" + skinId + ".skin";
    }

    public String getAssetSkinPath(int skinId) {
        return "skin/skin_" + skinId + ".skin";
    }

    // ---- plugins: skin ----
    public static final String ACTION_SKIN_CHANGED = "com.ellelio.browser.ACTION_SKIN_CHANGED";

    /** Announces that ConfigManager's skin changed; the extra is the new skin's file. */
    public void changeSkin() {
        Intent intent = new Intent(ACTION_SKIN_CHANGED);
        intent.setPackage(getPackageName());
        intent.putExtra("skin_path", getSkinPath(ConfigManager.getInstance().getSkinId()));
        sendBroadcast(intent);
    }
}
