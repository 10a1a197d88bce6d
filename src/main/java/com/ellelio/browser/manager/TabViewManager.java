package com.ellelio.browser.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.ActionCallback;
import com.ellelio.browser.listener.EventCallback;
import com.ellelio.browser.listener.FileChooserCallback;
import com.ellelio.browser.listener.FrameController;
import com.ellelio.browser.listener.GestureListener;
import com.ellelio.browser.listener.PageStatsListener;
import com.ellelio.browser.listener.OnToggleListener;
import com.ellelio.browser.listener.ProgressListener;
import com.ellelio.browser.listener.ScrollListener;
import com.ellelio.browser.listener.TabEventListener;
import com.ellelio.browser.listener.ViewCallback;
import com.ellelio.browser.listener.VisitRecorder;
import com.ellelio.browser.tabview.BrowserTab;
import com.ellelio.browser.tabview.ContentFrame;
import com.ellelio.browser.tabview.HomeTabView;
import com.ellelio.browser.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The browser's tabs: which one is current, what it shows (the home page or its web page), the
 * settings every tab's page uses, and the tab list kept in the settings between runs.
 */
public class TabViewManager {

    private static final String TAG = "TabViewManager";

    /** A tab as others name it: its id, and its place in the tab list (getValue). */
    public static class TabInfo {
        public final int id;

        TabInfo(int id) {
            this.id = id;
        }

        /** The tab's index in the tab list, or -1 when it was closed. */
        public int getValue() {
            TabViewManager manager = getInstance();
            for (int i = 0; i < manager.tabs.size(); i++) {
                if (manager.tabs.get(i).getId() == id) {
                    return i;
                }
            }
            return -1;
        }
    }

    /** What every tab's page uses: images, text size (-1, 0, 1), user agent, night and eye mode. */
    public static class TabSettings {
        public boolean loadsImages = true;
        public int fontSize;
        public String userAgent;
        public boolean nightMode;
        public int eyeMode;
    }

    private static TabViewManager instance;

    private final List<BrowserTab> tabs = new ArrayList<>();
    private final List<TabEventListener> tabEventListeners = new ArrayList<>();
    private final TabSettings tabSettings = new TabSettings();
    private int currentIndex = -1;
    private int nextId = 1;

    /** Address of the last page closed (a closed tab, or the page open when the app last ended). */
    public String lastClosedUrl;

    private Activity activity;
    private VisitRecorder visitRecorder;
    private OnToggleListener addressView;
    private ScrollListener scrollListener;
    private GestureListener gestureListener;
    private EventCallback eventCallback;
    private BrowserTab.UrlUpdateListener urlUpdateListener;
    private BrowserTab.SnapshotListener snapshotListener;
    private ProgressListener progressListener;
    private HomeTabView homeTabView;
    private ContentFrame contentFrame;

    public static synchronized TabViewManager getInstance() {
        if (instance == null) {
            instance = new TabViewManager();
        }
        return instance;
    }

    /**
     * Binds the manager to the browser screen and its parts; the tabs' pages and the home page get
     * the listeners given here.
     */
    public void init(FileChooserCallback fileChooser, AppComponentManager components, ConfigManager settings,
                     Activity activity, OnToggleListener addressView, ScrollListener scrollListener,
                     ViewCallback searchFrame, GestureListener gestureListener,
                     BrowserTab.UrlUpdateListener urlUpdateListener, BrowserTab.SnapshotListener snapshotListener,
                     EventCallback eventCallback, HomeTabView homeTabView, FrameController frameController,
                     ProgressListener progressListener) {
        this.activity = activity;
        this.visitRecorder = activity instanceof VisitRecorder ? (VisitRecorder) activity : null;
        this.addressView = addressView;
        this.scrollListener = scrollListener;
        this.gestureListener = gestureListener;
        this.urlUpdateListener = urlUpdateListener;
        this.snapshotListener = snapshotListener;
        this.eventCallback = eventCallback;
        this.homeTabView = homeTabView;
        this.progressListener = progressListener;
        this.contentFrame = activity.findViewById(R.id.content_frame);
        tabSettings.loadsImages = settings.getImageMode() != 1;
        tabSettings.fontSize = settings.getFontSize();
        tabSettings.nightMode = settings.getNightMode();
        setEyeMode(settings.getEyeMode());
        tabSettings.userAgent = settings.getUserUa();
        if (homeTabView != null) {
            homeTabView.attach(this, searchFrame, gestureListener, eventCallback, frameController);
        }
    }

    public ScrollListener getScrollListener() {
        return scrollListener;
    }

    public GestureListener getGestureListener() {
        return gestureListener;
    }

    public EventCallback getEventCallback() {
        return eventCallback;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    public BrowserTab.UrlUpdateListener getUrlUpdateListener() {
        return urlUpdateListener;
    }

    public BrowserTab.SnapshotListener getSnapshotListener() {
        return snapshotListener;
    }

    public VisitRecorder getVisitRecorder() {
        return visitRecorder;
    }

    public void addTabEventListener(TabEventListener listener) {
        if (!tabEventListeners.contains(listener)) {
            tabEventListeners.add(listener);
        }
    }

    public void removeTabEventListener(TabEventListener listener) {
        tabEventListeners.remove(listener);
    }

    private BrowserTab newTab() {
        BrowserTab tab = new BrowserTab(activity, new TabInfo(nextId++));
        tab.setTabSettings(tabSettings);
        tabs.add(tab);
        return tab;
    }

    /**
     * Starts with one tab on the home page. The page that was open when the app last ended without
     * leaving through "exit" is kept in lastClosedUrl, to be offered again.
     */
    public void restoreTabs() {
        tabs.clear();
        String saved = ConfigManager.getInstance().getTabList();
        if (!TextUtils.isEmpty(saved)) {
            try {
                JSONObject json = new JSONObject(saved);
                JSONArray list = json.optJSONArray("tabs");
                int current = json.optInt("current", 0);
                if (list != null && current >= 0 && current < list.length()) {
                    String url = list.getJSONObject(current).optString("url");
                    if (!TextUtils.isEmpty(url)) {
                        lastClosedUrl = url;
                    }
                }
            } catch (Exception e) {
                LogUtil.logException(e);
            }
        }
        newTab();
        currentIndex = 0;
        showTab(tabs.get(0));
    }

    /** Calls back when there is a page from the last run to offer again. */
    public void checkRecoverableTabs(ActionCallback callback) {
        if (!TextUtils.isEmpty(lastClosedUrl) && callback != null) {
            callback.onAction();
        }
    }

    /** A page from an intent takes the screen: nothing from the last run is offered then. */
    public void prepareForIntent() {
        lastClosedUrl = null;
    }

    /** Keeps the tab list (address and title of each tab, and the current one) in the settings. */
    public void saveTabs() {
        try {
            JSONArray list = new JSONArray();
            for (BrowserTab tab : tabs) {
                JSONObject item = new JSONObject();
                item.put("url", tab.isHomePage() ? "" : tab.getUrl());
                item.put("title", tab.isHomePage() ? "" : tab.getTitle());
                list.put(item);
            }
            JSONObject json = new JSONObject();
            json.put("current", currentIndex);
            json.put("tabs", list);
            ConfigManager.getInstance().setTabList(json.toString());
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    public void destroy() {
        for (BrowserTab tab : tabs) {
            tab.destroy();
        }
        tabs.clear();
        tabEventListeners.clear();
        currentIndex = -1;
        if (contentFrame != null) {
            contentFrame.removeAllViews();
        }
        activity = null;
        contentFrame = null;
        homeTabView = null;
        instance = null;
    }

    public void onPause() {
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.onPause();
        }
    }

    public void onResume() {
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.onResume();
        }
    }

    // ---- the current tab ----

    public BrowserTab getCurrentTab() {
        return currentIndex >= 0 && currentIndex < tabs.size() ? tabs.get(currentIndex) : null;
    }

    public BrowserTab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getCurrentTabId() {
        BrowserTab tab = getCurrentTab();
        return tab == null ? -1 : tab.getId();
    }

    public List<TabInfo> getTabs() {
        List<TabInfo> list = new ArrayList<>();
        for (BrowserTab tab : tabs) {
            list.add(tab.getTabInfo());
        }
        return list;
    }

    public boolean isHomePage() {
        BrowserTab tab = getCurrentTab();
        return tab == null || tab.isHomePage();
    }

    public String getCurrentUrl() {
        BrowserTab tab = getCurrentTab();
        return tab == null || tab.isHomePage() ? "" : tab.getUrl();
    }

    public String getCurrentTitle() {
        BrowserTab tab = getCurrentTab();
        return tab == null || tab.isHomePage() ? "" : tab.getTitle();
    }

    public TabSettings getTabSettings() {
        return tabSettings;
    }

    /**
     * Shows what a tab holds (its page in the content frame, or the home page) when it is the
     * current tab, and tells the browser its address.
     */
    public void showTab(BrowserTab tab) {
        if (tab == null || tab != getCurrentTab()) {
            return;
        }
        if (contentFrame != null) {
            if (tab.isHomePage()) {
                contentFrame.setVisibility(View.GONE);
            } else {
                contentFrame.showView(tab.getView());
                contentFrame.setVisibility(View.VISIBLE);
            }
        }
        if (homeTabView != null) {
            homeTabView.setHomeFrameVisibility(tab.isHomePage() ? View.VISIBLE : View.GONE);
        }
        notifyUrlChanged(tab, false);
    }

    /** Tells the browser a tab's address changed (silent: leave the address bar as it is). */
    public void notifyUrlChanged(BrowserTab tab, boolean silent) {
        if (visitRecorder != null) {
            visitRecorder.onUrlChanged(tab.isHomePage() ? "" : tab.getUrl(), tab.getTabInfo().getValue(), silent);
        }
    }

    // ---- loading ----

    /** Loads a URL in the current tab; mode is how it was opened (BrowserActivity.OPEN_MODE_*). */
    public void loadUrl(String url, int mode) {
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.setTabSettings(tabSettings);
            tab.loadUrl(url, mode);
        }
    }

    /**
     * Loads a URL in the current tab with request headers, or shows the given page text (a saved
     * page) under the URL when data is set.
     */
    public void loadUrlWithExtras(String url, String data, int mode, Map<String, String> headers, boolean isLocal) {
        BrowserTab tab = getCurrentTab();
        if (tab == null) {
            return;
        }
        if (data != null) {
            tab.loadData(url, data);
        } else {
            tab.loadUrl(url, mode, headers);
        }
    }

    /**
     * Opens a link from the home page (logos, cards, news) in the current tab, through the page
     * loader registered with AppComponentManager (on the UI thread, with the tab settings).
     */
    public void jsShowContent(String url, Map<String, String> headers) {
        BrowserTab tab = getCurrentTab();
        if (tab == null || TextUtils.isEmpty(url)) {
            return;
        }
        PageStatsListener loader = AppComponentManager.getInstance().getPageLoader();
        if (loader != null) {
            loader.loadPage(tab, url, headers);
        }
    }

    /**
     * Opens a URL in a new tab, which becomes the current tab when switchTo is set (else it loads
     * in the background). The second argument is not used by any caller (always false).
     */
    public void openUrlInNewTab(String url, boolean unused, boolean switchTo) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        BrowserTab tab = newTab();
        if (switchTo) {
            switchToTab(tab.getId());
        }
        tab.loadUrl(url, 0);
        notifyTabSwitched();
    }

    /** Opens a new tab on the home page and makes it the current one. */
    public void openNewTab() {
        if (activity != null) {
            switchToTab(newTab().getId());
        }
    }

    /** Makes the tab with this id the current one. */
    public void switchToTab(int id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == id) {
                BrowserTab old = getCurrentTab();
                if (old != null && old != tabs.get(i)) {
                    old.onPause();
                }
                currentIndex = i;
                BrowserTab tab = tabs.get(i);
                tab.onResume();
                showTab(tab);
                if (addressView != null) {
                    addressView.onLoadingChanged(tab.getProgress(), tab.isLoading());
                }
                notifyTabSwitched();
                return;
            }
        }
    }

    /** Closes a tab; its page becomes lastClosedUrl. The last tab is never closed, it goes home. */
    public void closeTab(int id) {
        for (int i = 0; i < tabs.size(); i++) {
            BrowserTab tab = tabs.get(i);
            if (tab.getId() != id) {
                continue;
            }
            if (!tab.isHomePage()) {
                lastClosedUrl = tab.getUrl();
            }
            if (tabs.size() == 1) {
                tab.setHomePage(true);
                showTab(tab);
                notifyTabSwitched();
                return;
            }
            boolean wasCurrent = i == currentIndex;
            tabs.remove(i);
            tab.destroy();
            if (i < currentIndex || currentIndex >= tabs.size()) {
                currentIndex--;
            }
            if (wasCurrent) {
                getCurrentTab().onResume();
                showTab(getCurrentTab());
            }
            notifyTabSwitched();
            return;
        }
    }

    private void notifyTabSwitched() {
        BrowserTab tab = getCurrentTab();
        if (tab == null) {
            return;
        }
        for (TabEventListener listener : new ArrayList<>(tabEventListeners)) {
            listener.onTabSwitched(tab.isHomePage() ? "" : tab.getUrl(), currentIndex);
        }
    }

    /** Goes back in the current tab; going back onto its home page is told as a switch is. */
    public void goBack() {
        BrowserTab tab = getCurrentTab();
        if (tab != null && !tab.isHomePage()) {
            tab.goBack();
            if (tab.isHomePage()) {
                notifyTabSwitched();
            }
        }
    }

    public void goForward() {
        BrowserTab tab = getCurrentTab();
        if (tab != null) {
            tab.goForward();
        }
    }

    /** Shows the home page in the current tab (forward returns to the page). */
    public void goHome() {
        BrowserTab tab = getCurrentTab();
        if (tab != null && !tab.isHomePage()) {
            tab.setHomePage(true);
            showTab(tab);
        }
    }

    // ---- settings of every tab ----

    public void setLoadsImages(boolean loadsImages) {
        tabSettings.loadsImages = loadsImages;
        applySettings();
    }

    public void setNightMode(boolean on) {
        tabSettings.nightMode = on;
    }

    public void setEyeMode(int mode) {
        tabSettings.eyeMode = mode;
        com.ellelio.browser.utils.NightModeManager.getInstance().setMode(mode);
    }

    public void setFontSize(int size) {
        tabSettings.fontSize = size;
        applySettings();
    }

    public void setUserAgent(String ua) {
        tabSettings.userAgent = ua;
        applySettings();
    }

    public void applySettings() {
        for (BrowserTab tab : tabs) {
            tab.setTabSettings(tabSettings);
        }
    }

    public void clearCache() {
        for (BrowserTab tab : tabs) {
            tab.clearCache();
        }
    }

    /** Clears cache, back/forward lists, cookies and web storage of every tab. */
    public void clearBrowsingData() {
        for (BrowserTab tab : tabs) {
            tab.clearCache();
            tab.clearHistory();
        }
        try {
            CookieManager.getInstance().removeAllCookies(null);
            WebStorage.getInstance().deleteAllData();
        } catch (Throwable t) {
            LogUtil.logException(t);
        }
        lastClosedUrl = null;
    }
}
