/*
 * Keeps the browser's settings in one shared instance. It reads and writes them through
 * ConfigWrapper, and for night mode, eye mode, full screen and screen lock also through the
 * "config" SharedPreferences file. A few settings are cached in fields: loadAll fills them from
 * storage, and each apply method writes storage first and updates the field only when
 * ConfigWrapper.commit() reports success. Apply methods other than eye mode then tell every
 * registered PreferenceWriter. Night mode, full screen and screen lock also send a broadcast
 * intent. Most other getters and setters go straight to storage with no cache, and the notify
 * methods only pass a key and value to the listeners without storing anything.
 */
package com.ellelio.browser.manager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.report.BrowserConstants;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;
import a.a.b.identity.DeviceIdentity;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 设置项管理类
 */
public class ConfigManager {

    private static final String TAG = "ConfigManager";

    private static final boolean LOG_ENABLED = true;
    private static final boolean VERBOSE_ENABLED = false;

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile ConfigManager instance;
    /**
     * Receivers of the key/value callbacks sent by the apply, set and notify methods.
     * CopyOnWriteArrayList lets each loop iterate over a snapshot, so a listener may add or remove
     * listeners during a callback without a ConcurrentModificationException. add does not check
     * for duplicates, so a listener registered twice is called twice.
     */
    private CopyOnWriteArrayList<PreferenceWriter> listeners = new CopyOnWriteArrayList<>();

    private ConfigManager() {
    }

    /**
     * Double-checked locking. The outer null test avoids the lock once the instance exists. The
     * inner test, inside the lock, stops two threads that both saw null from each building an
     * instance.
     */
    public static ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    /**
     * 图片显示方式
     */
    private int imageMode = 0;
    /**
     * Puts ENABLE_IMG and commits. On a failed commit it returns before logging, so the cached
     * imageMode and the listeners keep the old value. There is no same-value check, so applying
     * the current mode again still commits and notifies every listener.
     */
    private final void applyImageMode(int mode) {
        ConfigWrapper.putInt("ENABLE_IMG", mode);
        if (!ConfigWrapper.commit()) {
            return;
        }
        LogUtil.logInfo(TAG, "无图模式现在值：" + mode);
        imageMode = mode;
        for (PreferenceWriter listener : listeners) {
            listener.putIntPref("ENABLE_IMG", mode);
        }
    }
    /**
     * Runs the apply synchronously on the caller's thread. resetToDefaults uses this path rather
     * than the posted one.
     */
    public final void applyImageModeDirect(int mode) {
        applyImageMode(mode);
    }
    /**
     * Posted with zero delay, so the write and the listener calls happen later on the UI thread
     * rather than before this method returns.
     */
    public final void postApplyImageMode(final int mode) {
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                applyImageMode(mode);
            }
        }, 0L);
    }
    /**
     * Reads ENABLE_IMG as an int, defaulting to 0 when missing. If that read throws, the key is
     * read again as a boolean, the older stored form. false maps to 2 and true to 0, so an old
     * stored false yields image mode 2.
     */
    private final int loadImageMode() {
        try {
            return ConfigWrapper.getInt("ENABLE_IMG", 0);
        } catch (Exception e) {
            // 旧版本以布尔值保存
            boolean oldVal = ConfigWrapper.getBoolean("ENABLE_IMG", true);
            if (!oldVal) {
                return 2;
            } else {
                return 0;
            }
        }
    }
    /**
     * Returns the cached field, which stays 0 until loadAll or applyImageMode assigns it.
     */
    public int getImageMode() {
        return imageMode;
    }

    /**
     * 字体大小
     */
    private int fontSize = 0;
    /**
     * Same pattern as applyImageMode, without logging: a failed commit leaves fontSize and the
     * listeners unchanged.
     */
    public final void applyFontSize(int size) {
        ConfigWrapper.putInt("FONT_SIZE", size);
        if (!ConfigWrapper.commit()) {
            return;
        }
        fontSize = size;
        for (PreferenceWriter listener : listeners) {
            listener.putIntPref("FONT_SIZE", size);
        }
    }
    /**
     * Default 0 agrees with the field initializer and with the value resetToDefaults applies.
     */
    private final int loadFontSize() {
        return ConfigWrapper.getInt("FONT_SIZE", 0);
    }
    public int getFontSize() {
        return fontSize;
    }

    /**
     * User-Agent类型
     */
    private int uaType = 0;
    /**
     * The field and listeners change only after a successful commit. Repeating the current type
     * still commits and notifies.
     */
    public final void applyUaType(int type) {
        ConfigWrapper.putInt("UA_TYPE", type);
        if (!ConfigWrapper.commit()) {
            return;
        }
        uaType = type;
        for (PreferenceWriter listener : listeners) {
            listener.putIntPref("UA_TYPE", type);
        }
    }
    private final int loadUaType() {
        return ConfigWrapper.getInt("UA_TYPE", 0);
    }
    public int getUaType() {
        return uaType;
    }

    /**
     * 广告屏蔽开关
     */
    private boolean adBlockEnabled = true;
    /**
     * A successful commit updates the cache and sends ENABLE_AD_BLOCK to each listener as a
     * boolean.
     */
    public final void applyAdBlock(boolean enabled) {
        ConfigWrapper.putBoolean("ENABLE_AD_BLOCK", enabled);
        if (!ConfigWrapper.commit()) {
            return;
        }
        adBlockEnabled = enabled;
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("ENABLE_AD_BLOCK", enabled);
        }
    }
    /**
     * Defaults to true when nothing is stored, the same as the field initializer.
     */
    private final boolean loadAdBlock() {
        return ConfigWrapper.getBoolean("ENABLE_AD_BLOCK", true);
    }
    public boolean isAdBlockEnabled() {
        return adBlockEnabled;
    }

    /**
     * 书签和浏览历史
     */
    private int bookmarkHistory = 0;
    /**
     * This always returns 0. The field's only writers are its initializer and loadAll, which
     * assigns the constant from defaultBookmarkHistory. It is unrelated to the stored
     * DEFAULT_BOOKMARK_HISTORY value read by getDefaultBookmarkHistory.
     */
    public int getBookmarkHistory() {
        return bookmarkHistory;
    }
    private final int defaultBookmarkHistory() {
        return 0;
    }
    /** 空实现 */
    public final void setBookmarkHistory(int value) {
    }

    /**
     * 搜索默认引擎
     */
    private int searchEngine = 1;
    /**
     * Same commit-then-cache-then-notify order as the other int settings.
     */
    public final void applySearchEngine(int engine) {
        ConfigWrapper.putInt("SEARCH_ENGINE", engine);
        if (!ConfigWrapper.commit()) {
            return;
        }
        searchEngine = engine;
        for (PreferenceWriter listener : listeners) {
            listener.putIntPref("SEARCH_ENGINE", engine);
        }
    }
    /**
     * Defaults to 3 when nothing is stored. loadAll replaces the field initializer 1 with this
     * value, and resetToDefaults applies the same 3.
     */
    private final int loadSearchEngine() {
        return ConfigWrapper.getInt("SEARCH_ENGINE", 3);
    }
    public int getSearchEngine() {
        return searchEngine;
    }

    /**
     * 夜间模式
     */
    private boolean nightMode = false;
    /**
     * The same-value check compares against the cached field, so before loadAll a stored true can
     * be skipped or rewritten against the initializer false. The SharedPreferences commit result
     * is ignored. The ConfigWrapper.commit() result alone decides whether the field, listeners and
     * broadcast change.
     */
    private final void applyNightMode(boolean on) {
        if (on == nightMode) {
            return;
        }
        ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("ENABLE_NIGHT_MODE", on).commit();
        if (!ConfigWrapper.commit()) {
            return;
        }
        nightMode = on;
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("ENABLE_NIGHT_MODE", on);
        }
        // The extra reads the field after it was updated, so it equals the requested value.
        Intent intent = new Intent("com.ellelio.browser.ACTION_NIGHT_MODE_CHANGED");
        intent.putExtra("ENABLE_NIGHT_MODE", nightMode);
        ForEverApp.getInstance().sendBroadcast(intent);
    }
    /**
     * Defers the change to the UI thread with zero delay. resetToDefaults reaches night mode only
     * through this method.
     */
    public final void postApplyNightMode(final boolean on) {
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                applyNightMode(on);
            }
        }, 0L);
    }
    /**
     * Reads the same file and key that applyNightMode writes, not ConfigWrapper, with false as the
     * default.
     */
    private boolean loadNightMode() {
        return ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getBoolean("ENABLE_NIGHT_MODE", false);
    }
    public boolean getNightMode() {
        return nightMode;
    }

    /**
     * 护眼模式
     */
    private int eyeMode = 1;
    /**
     * NightModeManager.setMode runs before anything is written. The manager therefore takes the
     * new mode even when the later ConfigWrapper commit fails and the cached eyeMode stays old.
     * The skip test compares against the cached field, which is 1 until loadAll runs.
     */
    private final void applyEyeMode(int mode) {
        if (mode == eyeMode) {
            return;
        }

        NightModeManager.getInstance().setMode(mode);
        ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putInt("EYE_MODE", mode).commit();
        if (!ConfigWrapper.commit()) {
            return;
        }
        eyeMode = mode;
        for (PreferenceWriter listener : listeners) {
            listener.putIntPref("EYE_MODE", mode);
        }
    }
    /**
     * Zero-delay post, so setMode and the writes run on the UI thread after this call returns.
     */
    public final void postApplyEyeMode(final int mode) {
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                applyEyeMode(mode);
            }
        }, 0L);
    }
    /**
     * Default 1 matches the field initializer, so an empty store and an unloaded instance agree.
     */
    private int loadEyeMode() {
        return ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getInt("EYE_MODE", 1);
    }
    public int getEyeMode() {
        return eyeMode;
    }

    /**
     * 全屏模式
     */
    private boolean fullScreen = false;
    /**
     * The broadcast is sent whether or not ConfigWrapper.commit succeeds. On failure it carries
     * the unchanged cached value, so receivers still see the current state. Passing the value
     * already cached returns before any write or broadcast.
     */
    public final void applyFullScreen(boolean enabled) {
        if (enabled == fullScreen) {
            return;
        }

        ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("ENABLE_FULL_SCREEN", enabled).commit();
        if (ConfigWrapper.commit()) {
            fullScreen = enabled;
            for (PreferenceWriter listener : listeners) {
                listener.putBoolPref("ENABLE_FULL_SCREEN", fullScreen);
            }
        }
        // The extra takes the field, not the argument, so it reflects only a committed change.
        Intent intent = new Intent("com.ellelio.browser.ACTION_FULL_SCREEN_CHANGED");
        intent.putExtra("ENABLE_FULL_SCREEN", fullScreen);
        ForEverApp.getInstance().sendBroadcast(intent);
    }
    private boolean loadFullScreen() {
        return ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getBoolean("ENABLE_FULL_SCREEN", false);
    }
    /**
     * Logs on every call with an empty tag before returning the cached value.
     */
    public boolean isFullScreen() {
        LogUtil.logDebug("",
                "isFullScreen == " + fullScreen);
        return fullScreen;
    }

    /**
     * 屏幕锁定
     */
    private boolean screenLock = true;
    /**
     * Same flow as applyFullScreen: the field and listeners follow a successful commit, and the
     * broadcast is always sent with the cached value.
     */
    public final void applyScreenLock(boolean enabled) {
        if (enabled == screenLock) {
            return;
        }

        ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).edit()
                .putBoolean("ENABLE_SCREEN_LOCK", enabled).commit();
        if (ConfigWrapper.commit()) {
            screenLock = enabled;
            for (PreferenceWriter listener : listeners) {
                listener.putBoolPref("ENABLE_SCREEN_LOCK", screenLock);
            }
        }
        Intent intent = new Intent("com.ellelio.browser.ACTION_SCREEN_LOCKED");
        intent.putExtra("ENABLE_SCREEN_LOCK", screenLock);
        ForEverApp.getInstance().sendBroadcast(intent);
    }

    /**
     * Defaults to true, the same as the field initializer, when the "config" file has no entry.
     */
    private boolean loadScreenLock() {
        return ForEverApp.getInstance().getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getBoolean("ENABLE_SCREEN_LOCK", true);
    }

    public boolean isScreenLock() {
        LogUtil.logDebug("",
                "isScreenLock == " + screenLock);
        return screenLock;
    }

    private boolean thirdPartyAppEnabled = false;
    /**
     * Listeners receive the requested value only after a successful commit.
     */
    public final void applyThirdPartyApp(boolean enabled) {
        ConfigWrapper.putBoolean("ENABLE_OPEN_THIRDPARTY_APP", enabled);
        if (!ConfigWrapper.commit()) {
            return;
        }
        thirdPartyAppEnabled = enabled;
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("ENABLE_OPEN_THIRDPARTY_APP", enabled);
        }
    }
    /**
     * Defaults to true, while the field initializer is false. When nothing is stored,
     * isThirdPartyAppEnabled returns false until loadAll runs and true afterwards.
     */
    private final boolean loadThirdPartyApp() {
        return ConfigWrapper.getBoolean("ENABLE_OPEN_THIRDPARTY_APP", true);
    }
    public boolean isThirdPartyAppEnabled() {
        return thirdPartyAppEnabled;
    }

    /**
     * From here on most values have no cached field. Each getter reads storage on every call, and
     * each plain setter commits at once, ignores the commit result and tells no listener.
     */
    public long getFirstOpenTimestamp() {
        return ConfigWrapper.getLong(
                "FIRST_OPEN_TIMESTAMP", 0L);
    }
    public void setFirstOpenTimestamp(long first) {
        ConfigWrapper.putLong(
                "FIRST_OPEN_TIMESTAMP", first);
        ConfigWrapper.commit();
    }

    public int getOpenTimes() {
        return ConfigWrapper.getInt("OPEN_TIMES", 0);
    }
    /**
     * Stores the count as given; nothing here increments it.
     */
    public void setOpenTimes(int times) {
        ConfigWrapper.putInt("OPEN_TIMES", times);
        ConfigWrapper.commit();
    }

    public boolean isGuideViewFinished() {
        return ConfigWrapper.getBoolean("GUIDEVIEW_FINISHED", false);
    }
    public void setGuideViewFinished(boolean seen) {
        ConfigWrapper.putBoolean("GUIDEVIEW_FINISHED", seen);
        ConfigWrapper.commit();
    }

    public boolean isThanksgivingFinished() {
        return ConfigWrapper.getBoolean("GUIDEVIEW_THANKSGIVING_FINISHED", false);
    }
    public void setThanksgivingFinished(boolean seen) {
        ConfigWrapper.putBoolean("GUIDEVIEW_THANKSGIVING_FINISHED", seen);
        ConfigWrapper.commit();
    }

    /**
     * Only ever sets the flag to true. This class offers no call that clears it.
     */
    public void markSearchEngineModified() {
        ConfigWrapper.putBoolean("search_engine_modified", true);
        ConfigWrapper.commit();
    }
    public boolean isSearchEngineModified() {
        return ConfigWrapper.getBoolean("search_engine_modified", false);
    }

    public void setChannelId(int id) {
        ConfigWrapper.putInt("CHANNEL_ID", id);
        ConfigWrapper.commit();
    }
    /**
     * Returns -1 when no channel has been stored.
     */
    public int getChannelId() {
        return ConfigWrapper.getInt("CHANNEL_ID", -1);
    }

    public void setBdOuterId(String outerId) {
        ConfigWrapper.putString("bd_outerid", outerId);
        ConfigWrapper.commit();
    }
    /**
     * Returns the empty string when nothing has been saved.
     */
    public String getBdOuterId() {
        return ConfigWrapper.getString("bd_outerid", "");
    }

    /**
     * Missing keys read as the empty string rather than null.
     */
    public String getString(String key) {
        return ConfigWrapper.getString(key, "");
    }
    /**
     * Appends a suffix to the caller's key, so key "news" reads "news_source". getTitleFor and
     * getTypeFor work the same way with "_title" and "_type".
     */
    public String getSourceFor(String key) {
        return ConfigWrapper.getString(key + "_source", "");
    }
    public String getTitleFor(String key) {
        return ConfigWrapper.getString(key + "_title", "");
    }
    public String getTypeFor(String key) {
        return ConfigWrapper.getString(key + "_type", "");
    }
    /**
     * Generic int write with an immediate commit and no listener notification.
     */
    public void putInt(String key, int value) {
        ConfigWrapper.putInt(key, value);
        ConfigWrapper.commit();
    }

    /**
     * Returns the built-in URL until setHomeMoreNews stores something else. The setter's parameter
     * name suggests a JSON list, but the same key holds both.
     */
    public String getHomeMoreNews() {
        return ConfigWrapper.getString("home_more_news", "http://homenews.webview.example/morenews/morenewsindex.html");
    }
    public void setHomeMoreNews(String jsonList) {
        ConfigWrapper.putString("home_more_news", jsonList);
        ConfigWrapper.commit();
    }

    public long getCheckLiveTimestamp() {
        return ConfigWrapper.getLong("CHECK_LIVE_TIMESTAMP", 0L);
    }
    public String getLastRunVersion() {
        return ConfigWrapper.getString("LAST_RUN_VERSION", "");
    }
    public void setLastRunVersion(String lastRunVersion) {
        ConfigWrapper.putString("LAST_RUN_VERSION", lastRunVersion);
        ConfigWrapper.commit();
    }

    /**
     * True only when the stored WELCOME_SHOW differs from 1. With nothing stored the default 1
     * gives false, and a stored 0 gives true.
     */
    public boolean isWelcomeShow() {
        return ConfigWrapper.getInt("WELCOME_SHOW", 1) != 1;
    }
    /**
     * The timestamp is appended with no separator, so timestamp 42 reads key "WELCOME_SHOW42",
     * defaulting to 0.
     */
    public int getWelcomeShow(long timestamp) {
        return ConfigWrapper.getInt("WELCOME_SHOW" + String.valueOf(timestamp), 0);
    }
    /**
     * Reads the current count, adds one and commits: a stored 2 becomes 3, and a missing key
     * becomes 1.
     */
    public void incrementWelcomeShow(long timestamp) {
        int oldVal = getWelcomeShow(timestamp);
        int newVal = oldVal + 1;
        ConfigWrapper.putInt("WELCOME_SHOW" + String.valueOf(timestamp), newVal);
        ConfigWrapper.commit();
    }

    public boolean isScreenshotNightMode() {
        return ConfigWrapper.getBoolean("SCREENSHOT_NIGHT_MODE", false);
    }
    public void setScreenshotNightMode(boolean enable) {
        ConfigWrapper.putBoolean("SCREENSHOT_NIGHT_MODE", enable);
        ConfigWrapper.commit();
    }

    /**
     * -1 when nothing is stored, so callers can tell an unset brightness from a stored value.
     */
    public int getNightModeBrightness() {
        return ConfigWrapper.getInt("NIGHT_MODE_BRIGHTNESS", -1);
    }
    public void setNightModeBrightness(int brightness) {
        ConfigWrapper.putInt("NIGHT_MODE_BRIGHTNESS", brightness);
        ConfigWrapper.commit();
    }

    public void setSlidingBackForward(int flag) {
        ConfigWrapper.putInt("SLIDING_BACK_FORWARD", flag);
        ConfigWrapper.commit();
    }
    public int getSlidingBackForward() {
        // Defaults to 1, the same value resetToDefaults writes back.
        return ConfigWrapper.getInt("SLIDING_BACK_FORWARD", 1);
    }

    public int getDefaultBookmarkHistory() {
        return ConfigWrapper.getInt("DEFAULT_BOOKMARK_HISTORY", 0);
    }
    public void setDefaultBookmarkHistory(int defaultValue) {
        ConfigWrapper.putInt("DEFAULT_BOOKMARK_HISTORY", defaultValue);
        ConfigWrapper.commit();
    }

    public void setCheckLiveTimestamp(long checkLiveTimestamp) {
        ConfigWrapper.putLong("CHECK_LIVE_TIMESTAMP", checkLiveTimestamp);
        ConfigWrapper.commit();
    }

    /**
     * Logs the new value at warn level, then writes it. Listeners hear of it only after a
     * successful commit, and no field caches it.
     */
    public void setSaveAccount(boolean saveAccount) {
        LogUtil.logWarn(TAG, "[account]" + saveAccount);
        ConfigWrapper.putBoolean("SAVE_ACCOUNT", saveAccount);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("SAVE_ACCOUNT", saveAccount);
        }
    }

    public boolean isAdSplashEnabled() {
        return ConfigWrapper.getBoolean("ad_splash_enabled", false);
    }

    /**
     * Returns false whenever AppConfig.retryCount is 1 and DeviceIdentity.shouldShowAd() is false,
     * whatever is stored. In every other case it returns the stored flag, default false.
     */
    public boolean isTabBottomEnabled() {
        if (AppConfig.retryCount == 1 && !DeviceIdentity.shouldShowAd()) {
            return false;
        }
        return ConfigWrapper.getBoolean("tab_bottom_enabled", false);
    }

    /**
     * Uses the same retryCount and shouldShowAd gate as isTabBottomEnabled before reading its own
     * stored flag.
     */
    public boolean isHomeFilmEnabled() {
        if (AppConfig.retryCount == 1 && !DeviceIdentity.shouldShowAd()) {
            return false;
        }
        return ConfigWrapper.getBoolean("home_film_enabled", false);
    }

    public void setTabBottomEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("tab_bottom_enabled", enabled);
        ConfigWrapper.commit();
    }

    public void setHomeFilmEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("home_film_enabled", enabled);
        ConfigWrapper.commit();
    }

    /**
     * && binds tighter than ||, so the flag is read when retryCount is neither 1 nor 4, or when
     * shouldShowAd() is true. For retryCount 4 with shouldShowAd() false, the test is (true &&
     * false) || false, which returns false. For retryCount 2, the stored flag is returned.
     */
    public boolean isAdHomeNewsEnabled() {
        int retryCount = AppConfig.retryCount;
        if (retryCount != 1 && retryCount != 4 || DeviceIdentity.shouldShowAd()) {
            return ConfigWrapper.getBoolean("ad_homenews_enabled", false);
        }
        return false;
    }

    public void setAdHomeNewsEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("ad_homenews_enabled", enabled);
        ConfigWrapper.commit();
    }

    public boolean isLoginEnterEnabled() {
        return ConfigWrapper.getBoolean("login_enter_enabled", false);
    }

    public void setLoginEnterEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("login_enter_enabled", enabled);
        ConfigWrapper.commit();
    }

    public boolean isMoneyBannerEnabled() {
        return ConfigWrapper.getBoolean("money_banner_enabled", false);
    }

    public void setMoneyBannerEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("money_banner_enabled", enabled);
        ConfigWrapper.commit();
    }

    public boolean isMoneyCenterEnabled() {
        return ConfigWrapper.getBoolean("money_center_enabled", false);
    }

    public void setMoneyCenterEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("money_center_enabled", enabled);
        ConfigWrapper.commit();
    }

    public boolean isAdVideoFullEnabled() {
        return ConfigWrapper.getBoolean("ad_videofull_enabled", false);
    }

    public void setAdVideoFullEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("ad_videofull_enabled", enabled);
        ConfigWrapper.commit();
    }

    public void setAdSplashEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("ad_splash_enabled", enabled);
        ConfigWrapper.commit();
    }

    public boolean isHotSearchEnabled() {
        return ConfigWrapper.getBoolean("hot_search_enabled", false);
    }

    public void setHotSearchEnabled(boolean enabled) {
        ConfigWrapper.putBoolean("hot_search_enabled", enabled);
        ConfigWrapper.commit();
    }

    public String getHomeNewsFlowType() {
        return ConfigWrapper.getString("home_news_flow_type", "kj");
    }

    public void setHomeNewsFlowType(String homeNewsFlowType) {
        ConfigWrapper.putString("home_news_flow_type", homeNewsFlowType);
        ConfigWrapper.commit();
    }

    /**
     * Defaults to null when unset, as getSearchEngineList does. getSearchEngineLastList defaults
     * to the empty string instead.
     */
    public String getSearchEngineV() {
        return ConfigWrapper.getString("search_engine_v", null);
    }

    public void setSearchEngineV(String engineV) {
        ConfigWrapper.putString("search_engine_v", engineV);
        ConfigWrapper.commit();
    }

    public String getSearchEngineList() {
        return ConfigWrapper.getString("search_engine_list", null);
    }

    public void setSearchEngineList(String engineList) {
        ConfigWrapper.putString("search_engine_list", engineList);
        ConfigWrapper.commit();
    }

    public String getSearchEngineLastList() {
        return ConfigWrapper.getString("search_engine_last_list", "");
    }

    public void setSearchEngineLastList(String engineLastList) {
        ConfigWrapper.putString("search_engine_last_list", engineLastList);
        ConfigWrapper.commit();
    }

    /**
     * The four card toggles share this shape: write, commit, and notify listeners only on success.
     * Their getters default to true.
     */
    public void setCardLogosEnable(boolean enable) {
        ConfigWrapper.putBoolean("CARD_LOGOS_ENABLE", enable);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("CARD_LOGOS_ENABLE", enable);
        }
    }

    public boolean isCardLogosEnabled() {
        return ConfigWrapper.getBoolean("CARD_LOGOS_ENABLE", true);
    }

    public void setCardNewsEnable(boolean enable) {
        ConfigWrapper.putBoolean("CARD_NEWS_ENABLE", enable);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("CARD_NEWS_ENABLE", enable);
        }
    }

    public boolean isCardNewsEnabled() {
        return ConfigWrapper.getBoolean("CARD_NEWS_ENABLE", true);
    }

    public void setCardEarnMoneyEnable(boolean enable) {
        ConfigWrapper.putBoolean("CARD_EARNMONEY_ENABLE", enable);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("CARD_EARNMONEY_ENABLE", enable);
        }
    }

    public boolean isCardEarnMoneyEnabled() {
        return ConfigWrapper.getBoolean("CARD_EARNMONEY_ENABLE", true);
    }

    public void setCardSitesEnable(boolean enable) {
        ConfigWrapper.putBoolean("CARD_SITES_ENABLE", enable);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("CARD_SITES_ENABLE", enable);
        }
    }

    public boolean isCardSitesEnabled() {
        return ConfigWrapper.getBoolean("CARD_SITES_ENABLE", true);
    }

    /**
     * Keys come from BrowserConstants. All three switch getters default to true when nothing is
     * stored.
     */
    public void setAdSwitchEnabled(boolean enabled) {
        ConfigWrapper.putBoolean(BrowserConstants.KEY_AD_SWITCH, enabled);
        ConfigWrapper.commit();
    }

    public boolean isAdSwitchEnabled() {
        return ConfigWrapper.getBoolean(BrowserConstants.KEY_AD_SWITCH, true);
    }

    public void setAdSubSwitchEnabled(boolean enabled) {
        ConfigWrapper.putBoolean(BrowserConstants.KEY_AD_SUB_SWITCH, enabled);
        ConfigWrapper.commit();
    }

    public boolean isAdSubSwitchEnabled() {
        return ConfigWrapper.getBoolean(BrowserConstants.KEY_AD_SUB_SWITCH, true);
    }

    public void setDefaultOnSwitchEnabled(boolean enabled) {
        ConfigWrapper.putBoolean(BrowserConstants.KEY_DEFAULT_ON_SWITCH, enabled);
        ConfigWrapper.commit();
    }

    public boolean isDefaultOnSwitchEnabled() {
        return ConfigWrapper.getBoolean(BrowserConstants.KEY_DEFAULT_ON_SWITCH, true);
    }

    /**
     * Permission and location flags default to false and change only through their setters,
     * without notifying listeners.
     */
    public boolean isPermissionStorageDeny() {
        return ConfigWrapper.getBoolean("permission_storage_deny", false);
    }

    public final void setPermissionStorageDeny(boolean enabled) {
        ConfigWrapper.putBoolean("permission_storage_deny", enabled);
        ConfigWrapper.commit();
    }

    public boolean isPermissionPhoneDeny() {
        return ConfigWrapper.getBoolean("permission_phone_deny", false);
    }

    public final void setPermissionPhoneDeny(boolean enabled) {
        ConfigWrapper.putBoolean("permission_phone_deny", enabled);
        ConfigWrapper.commit();
    }

    public boolean isLocationDenied() {
        return ConfigWrapper.getBoolean("location_denied", false);
    }

    public final void setLocationDenied(boolean enabled) {
        ConfigWrapper.putBoolean("location_denied", enabled);
        ConfigWrapper.commit();
    }

    public boolean isExitNeverRemind() {
        return ConfigWrapper.getBoolean("EXIT_NEVER_REMIND", false);
    }

    public void setExitNeverRemind(boolean enabled) {
        ConfigWrapper.putBoolean("EXIT_NEVER_REMIND", enabled);
        ConfigWrapper.commit();
    }

    public boolean isExitClear() {
        return ConfigWrapper.getBoolean("ENABLE_EXIT_CLEAR", false);
    }

    public void setExitClear(boolean isExitClear) {
        ConfigWrapper.putBoolean("ENABLE_EXIT_CLEAR", isExitClear);
        ConfigWrapper.commit();
    }

    /**
     * Defaults to true. The setter below notifies listeners on a successful commit.
     */
    public boolean isOnlyWifiDownload() {
        return ConfigWrapper.getBoolean("ENABLE_ONLY_WIFI_DOWNLOAD", true);
    }

    public void setOnlyWifiDownload(boolean isOnlyWifiDownload) {
        ConfigWrapper.putBoolean("ENABLE_ONLY_WIFI_DOWNLOAD", isOnlyWifiDownload);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("ENABLE_ONLY_WIFI_DOWNLOAD",
                    isOnlyWifiDownload);
        }
    }

    /**
     * Defaults to false until setPrivacyShown stores a value.
     */
    public boolean isPrivacyShown() {
        return ConfigWrapper.getBoolean("PRIVACY_SHOWN", false);
    }
    public final void setPrivacyShown(boolean enabled) {
        ConfigWrapper.putBoolean("PRIVACY_SHOWN", enabled);
        ConfigWrapper.commit();
    }

    public boolean isPrivacyMode() {
        return ConfigWrapper.getBoolean("PRIVACY_MODE", false);
    }

    /**
     * Only the stored value exists, with no cached field. Listeners receive PRIVACY_MODE only when
     * the commit succeeds.
     */
    public void setPrivacyMode(boolean modeOn) {
        ConfigWrapper.putBoolean("PRIVACY_MODE", modeOn);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("PRIVACY_MODE", modeOn);
        }
    }

    public void setSearchViewPagerIndex(int index) {
        ConfigWrapper.putInt("SEARCH_VIEW_PAGER_INDEX", index);
        ConfigWrapper.commit();
    }
    public int getSearchViewPagerIndex() {
        return ConfigWrapper.getInt("SEARCH_VIEW_PAGER_INDEX", 0);
    }

    /**
     * Like markSearchEngineModified, this only ever writes true. markSlideGuideShown below works
     * the same way for its own key.
     */
    public void markEditLogoGuideShown() {
        ConfigWrapper.putBoolean("IS_SHOWN_EDITLOGO_GUIDE", true);
        ConfigWrapper.commit();
    }

    public boolean isEditLogoGuideShown() {
        return ConfigWrapper.getBoolean("IS_SHOWN_EDITLOGO_GUIDE", false);
    }

    public void markSlideGuideShown() {
        ConfigWrapper.putBoolean("IS_SHOWN_SLIDE_GUIDE", true);
        ConfigWrapper.commit();
    }

    public int getFullScreenAdShown() {
        return ConfigWrapper.getInt("FULL_SCREEN_AD_SHOWN_DATA", 0);
    }

    public void setFullScreenAdShown(int fullScreenAdShownData) {
        ConfigWrapper.putInt("FULL_SCREEN_AD_SHOWN_DATA", fullScreenAdShownData);
        ConfigWrapper.commit();
    }

    /**
     * The caller's text is appended to a fixed prefix, so desc "apk" uses key
     * "VERSION_UPDATE_CHECK_apk", defaulting to 0.
     */
    public int getVersionUpdateCheck(String desc) {
        return ConfigWrapper.getInt("VERSION_UPDATE_CHECK_" + desc, 0);
    }
    public void setVersionUpdateCheck(String desc, int versionUpdateCheck) {
        ConfigWrapper.putInt("VERSION_UPDATE_CHECK_" + desc, versionUpdateCheck);
        ConfigWrapper.commit();
    }

    /**
     * The stored total always changes by itemCount, including zero or negative values. Listeners
     * get the increment, not the new total, and only when itemCount is positive and bToast is
     * true. Example: stored 5, itemCount 3 and bToast true store 8 and send 3. The same call with
     * bToast false stores 8 silently.
     */
    public void addAdBlockedCount(int itemCount, boolean bToast) {
        ConfigWrapper.putInt("AD_BLOCKED_COUNT", getAdBlockedCount() + itemCount);
        if (!ConfigWrapper.commit()) {
            return;
        }
        if (itemCount > 0 && bToast) {
            for (PreferenceWriter listener : listeners) {
                listener.putIntPref("AD_BLOCKED_COUNT", itemCount);
            }
        }
    }
    /**
     * Clears the total without telling listeners, unlike addAdBlockedCount.
     */
    public void resetAdBlockedCount() {
        ConfigWrapper.putInt("AD_BLOCKED_COUNT", 0);
        ConfigWrapper.commit();
    }
    public int getAdBlockedCount() {
        return ConfigWrapper.getInt("AD_BLOCKED_COUNT", 0);
    }

    /**
     * No cached field: the value lives only in storage, and listeners hear of it after a
     * successful commit.
     */
    public final void applyAdBlockTip(boolean enabled) {
        ConfigWrapper.putBoolean("ENABLE_AD_BLOCK_TIP", enabled);
        if (!ConfigWrapper.commit()) {
            return;
        }
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("ENABLE_AD_BLOCK_TIP", enabled);
        }
    }
    public boolean isAdBlockTipEnabled() {
        return ConfigWrapper.getBoolean("ENABLE_AD_BLOCK_TIP", true);
    }

    /**
     * The notify methods store nothing. Each only forwards a fixed key and the given value to
     * every listener, using the same callbacks as real setting changes.
     */
    public void notifyHideIm() {
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("HIDE_IM", true);
        }
    }

    public void notifyAdToast(boolean showAdToast) {
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref("IS_AD_TOAST", showAdToast);
        }
    }

    /**
     * Forwards the URL as a string callback. A null url reaches the listeners unchanged.
     */
    public void notifyPageStarted(String url) {
        for (PreferenceWriter listener : listeners) {
            listener.putStringPref("ON_PAGE_STARTED", url);
        }
    }

    public void notifySearchKeyChanged(String key) {
        for (PreferenceWriter listener : listeners) {
            listener.putStringPref("search_key_changed", key);
        }
    }

    /**
     * Keys come from BrowserConstants, and the value sent is always true.
     */
    public void notifyRefresh() {
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref(BrowserConstants.KEY_REFRESH_NOTICE, true);
        }
    }

    public void notifyUpdate() {
        for (PreferenceWriter listener : listeners) {
            listener.putBoolPref(BrowserConstants.KEY_UPDATE_NOTICE, true);
        }
    }

    /**
     * Stores the fixed value 2 with no way here to set another type.
     */
    public void setUserTypeVip() {
        ConfigWrapper.putInt("user_type", 2);
        ConfigWrapper.commit();
    }

    public String getDefaultUa() {
        return ConfigWrapper.getString("DEFAULT_UA", "");
    }
    public void setDefaultUa(String ua) {
        ConfigWrapper.putString("DEFAULT_UA", ua);
        ConfigWrapper.commit();
    }

    public String getUserUa() {
        return ConfigWrapper.getString("USER_UA", "");
    }
    public void setUserUa(String ua) {
        ConfigWrapper.putString("USER_UA", ua);
        ConfigWrapper.commit();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so an unset or empty CUSTOM_UA falls back to
     * DEFAULT_UA. If both are empty, the result is "".
     */
    public String getCustomUa() {
        String ua = ConfigWrapper.getString("CUSTOM_UA", "");
        if (TextUtils.isEmpty(ua)) {
            ua = ConfigWrapper.getString("DEFAULT_UA", "");
        }
        return ua;
    }
    public void setCustomUa(String ua) {
        ConfigWrapper.putString("CUSTOM_UA", ua);
        ConfigWrapper.commit();
    }

    public void setTabList(String json) {
        ConfigWrapper.putString("TAB_LIST", json);
        ConfigWrapper.commit();
    }
    public String getTabList() {
        return ConfigWrapper.getString("TAB_LIST", "");
    }

    /**
     * No null or duplicate check is made. Each added instance stays notified until removeListener
     * is called with it.
     */
    public void addListener(PreferenceWriter listener) {
        listeners.add(listener);
    }

    public void removeListener(PreferenceWriter listener) {
        listeners.remove(listener);
    }

    /**
     * Writes the defaults one by one; each apply and set runs its own commit and listener pass.
     * The screen lock and full screen applies return early when the cache already holds the
     * target, and then send no broadcast. Night mode changes last, after this method returns,
     * through nested posts.
     */
    public void resetToDefaults() {
        applyFontSize(0);
        applySearchEngine(3);
        applyUaType(0);

        // Both user and custom UA copy DEFAULT_UA as it is now, so getCustomUa returns the default
        // afterwards. The tab manager gets the same string.
        setUserUa(getDefaultUa());
        setCustomUa(getDefaultUa());
        TabViewManager.getInstance().setUserAgent(getDefaultUa());

        applyScreenLock(true);

        setSaveAccount(true);

        applyAdBlock(true);
        applyAdBlockTip(true);
        applyThirdPartyApp(true);
        resetAdBlockedCount();

        // Uses the synchronous image path so the image mode is reset before the method continues.
        applyImageModeDirect(0);

        setExitNeverRemind(false);

        setExitClear(false);
        applyFullScreen(false);
        setSlidingBackForward(1);
        setPrivacyMode(false);

        setOnlyWifiDownload(true);
        // Waits 100 ms on the UI thread, then postApplyNightMode queues a second zero-delay post.
        // The night mode write and its broadcast therefore land after the other defaults.
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                postApplyNightMode(false);
            }
        }, 100L);
    }

    /**
     * Must run before the cached getters reflect storage, and before the night, eye, full screen
     * and screen lock applies. Their same-value checks compare against these fields. It assigns
     * directly, with no listener call or broadcast. bookmarkHistory takes a constant rather than a
     * stored value.
     */
    public void loadAll() {
        imageMode = loadImageMode();
        fontSize = loadFontSize();
        uaType = loadUaType();
        adBlockEnabled = loadAdBlock();
        bookmarkHistory = defaultBookmarkHistory();
        searchEngine = loadSearchEngine();
        nightMode = loadNightMode();
        eyeMode = loadEyeMode();
        fullScreen = loadFullScreen();
        screenLock = loadScreenLock();
        thirdPartyAppEnabled = loadThirdPartyApp();
    }


    // ---- plugins: skin ----

    /** The skin in use; 0 is the default skin. */
    public int getSkinId() {
        return ConfigWrapper.getInt("SKIN_ID", 0);
    }

    /**
     * Commits the new id without notifying listeners. Pair it with setSkinChanged when screens
     * should redraw.
     */
    public void setSkinId(int skinId) {
        ConfigWrapper.putInt("SKIN_ID", skinId);
        ConfigWrapper.commit();
    }

    /** Set when the user picks another skin, so screens can redraw with it. */
    public void setSkinChanged(boolean changed) {
        // Only stores the flag; no listener callback is sent.
        ConfigWrapper.putBoolean("SKIN_CHANGED", changed);
        ConfigWrapper.commit();
    }

    // ---- views ----

    /** Whether a link opened in a new tab is switched to at once (set by the long-press menus). */
    public void setAutoSwitch(boolean autoSwitch) {
        // Written straight to storage, with no listener notification.
        ConfigWrapper.putBoolean("AUTO_SWITCH", autoSwitch);
        ConfigWrapper.commit();
    }

    // homepage
    /** The signed-in user (a "logout" user after signing out), or null before the first sign-in. */
    public com.ellelio.browser.model.bean.LoginInfo getLoginInfo() {
        // Returns null only when no login_info string exists. Otherwise Gson builds a new
        // LoginInfo from the stored JSON on each call.
        String json = ConfigWrapper.getString("login_info", null);
        return json == null ? null : new com.google.gson.Gson().fromJson(json, com.ellelio.browser.model.bean.LoginInfo.class);
    }

    public void saveLoginInfo(com.ellelio.browser.model.bean.LoginInfo info) {
        // A new Gson serialises the whole object on each save. Passing null stores the JSON text
        // null, which getLoginInfo turns back into null.
        ConfigWrapper.putString("login_info", new com.google.gson.Gson().toJson(info));
        ConfigWrapper.commit();
    }
}
