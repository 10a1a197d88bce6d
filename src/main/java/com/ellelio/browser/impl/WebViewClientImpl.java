package com.ellelio.browser.impl;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.listener.PanelListener;
import com.ellelio.browser.listener.ScrollListener;
import com.ellelio.browser.listener.WebViewClientListener;
import com.ellelio.browser.manager.AdBlockServiceManager;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.service.IAdBlockService;
import com.ellelio.browser.tabview.BrowserTab;
import com.ellelio.browser.utils.LogUtil;

import java.io.ByteArrayInputStream;
import java.util.Locale;

/**
 * The browser's web client: follows every tab's page (address, title, loading state, history,
 * blocked ads) and runs find-in-page and the progress display for the current tab.
 */
public class WebViewClientImpl implements WebViewClientListener {
    private static final String TAG = "WebViewClientImpl";

    private Activity activity;
    private AdBlockServiceManager adBlockServiceManager;
    private final HistoryManager historyManager;
    private ScrollListener scrollListener;
    private final PanelListener titleBar;
    /** Whether the blocked-ad count of a page is shown as a toast. */
    private boolean adToastEnabled = true;
    /** Requests blocked since the current page started. */
    private int blockedCount;

    public WebViewClientImpl(Activity activity, AdBlockServiceManager adBlockServiceManager, HistoryManager historyManager,
                             ScrollListener scrollListener, PanelListener titleBar) {
        this.activity = activity;
        this.adBlockServiceManager = adBlockServiceManager;
        this.historyManager = historyManager;
        this.scrollListener = scrollListener;
        this.titleBar = titleBar;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAdToastEnabled(boolean enabled) {
        this.adToastEnabled = enabled;
    }

    private TabViewManager tabs() {
        return TabViewManager.getInstance();
    }

    private boolean isCurrent(int tabIndex) {
        return tabIndex == tabs().getCurrentIndex();
    }

    @Override
    public void setTitle(String title) {
        BrowserTab tab = tabs().getCurrentTab();
        if (tab != null) {
            tab.setTitle(title);
            if (tabs().getUrlUpdateListener() != null) {
                tabs().getUrlUpdateListener().onUrlUpdate(title, tabs().getCurrentIndex());
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, int tabIndex) {
        BrowserTab tab = tabs().getTabAt(tabIndex);
        if (tab == null) {
            return;
        }
        tab.onPageStarted(url);
        if (isCurrent(tabIndex)) {
            blockedCount = 0;
            if (titleBar != null) {
                titleBar.onLoadingChanged(0, true);
            }
            ConfigManager.getInstance().notifyPageStarted(url);
        }
        tabs().notifyUrlChanged(tab, false);
    }

    @Override
    public void onPageFinished(WebView view, String url, int tabIndex, int state) {
        BrowserTab tab = tabs().getTabAt(tabIndex);
        if (tab == null) {
            return;
        }
        tab.onPageFinished(url, view.getTitle());
        if (isCurrent(tabIndex)) {
            if (titleBar != null) {
                titleBar.onLoadingChanged(100, false);
            }
            if (blockedCount > 0) {
                ConfigManager.getInstance().addAdBlockedCount(blockedCount, adToastEnabled);
                blockedCount = 0;
            }
        }
        injectCssRule(view, url);
        if (historyManager != null && !TextUtils.isEmpty(url) && !url.startsWith("about:")
                && !ConfigManager.getInstance().isPrivacyMode()) {
            historyManager.recordVisit(url, tab.getTitle(), tab.getTabState().getLoadExtra());
            historyManager.addHistoryItem(url, tab.getTitle(), tab.getTabState().getLoadExtra());
        }
        // The address was shown when the page started; now the toolbar state, then the title.
        tabs().notifyUrlChanged(tab, true);
        if (tabs().getUrlUpdateListener() != null) {
            tabs().getUrlUpdateListener().onUrlUpdate(tab.getTitle(), tabIndex);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload, int state, int tabIndex) {
        BrowserTab tab = tabs().getTabAt(tabIndex);
        if (tab != null && !isReload) {
            tabs().notifyUrlChanged(tab, true);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.logWarn(TAG, "error " + errorCode + " " + description + " " + failingUrl);
    }

    @Override
    public void onHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        handler.cancel();
    }

    /** Ad-block: a blocked request gets an empty answer (when ad blocking is on). */
    @Override
    public WebResourceResponse interceptRequest(WebView view, String url) {
        IAdBlockService service = adBlockServiceManager == null ? null : adBlockServiceManager.getService();
        if (service == null || !ConfigManager.getInstance().isAdBlockEnabled()) {
            return null;
        }
        try {
            if (service.isUrlBlocked(url)) {
                blockedCount++;
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return null;
    }

    private void injectCssRule(WebView view, String url) {
        IAdBlockService service = adBlockServiceManager == null ? null : adBlockServiceManager.getService();
        if (service == null || !ConfigManager.getInstance().isAdBlockEnabled()) {
            return;
        }
        try {
            String css = service.getCssRule(url);
            if (!TextUtils.isEmpty(css)) {
                view.loadUrl("javascript:(function(){var s=document.createElement('style');s.textContent="
                        + org.json.JSONObject.quote(css) + ";document.documentElement.appendChild(s);})()");
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Web addresses load in the page; other schemes (tel:, mailto:, app links) open their app when
     * opening third-party apps is allowed.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        String lower = url.toLowerCase(Locale.ROOT);
        if (lower.startsWith("http:") || lower.startsWith("https:") || lower.startsWith("file:")
                || lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:")) {
            return false;
        }
        if (activity != null && ConfigManager.getInstance().isThirdPartyAppEnabled()) {
            try {
                Intent intent = lower.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                activity.startActivity(intent);
            } catch (Exception e) {
                LogUtil.logWarn(TAG, "no app for " + url);
            }
        }
        return true;
    }

    @Override
    public void setProgress(int progress) {
        BrowserTab tab = tabs().getCurrentTab();
        if (tab != null) {
            tab.setProgress(progress);
        }
        if (titleBar != null) {
            titleBar.onProgressChanged(progress, true);
        }
    }

    @Override
    public WebBackForwardList getBackForwardList() {
        BrowserTab tab = tabs().getCurrentTab();
        return tab == null || tab.getWebView() == null ? null : tab.getWebView().getHistory();
    }

    @Override
    public void findAllAsync(String text, WebView.FindListener listener) {
        BrowserTab tab = tabs().getCurrentTab();
        if (tab != null && !tab.isHomePage()) {
            tab.findAllAsync(text, listener);
        }
    }

    @Override
    public void findNext(boolean forward) {
        BrowserTab tab = tabs().getCurrentTab();
        if (tab != null && !tab.isHomePage()) {
            tab.findNext(forward);
        }
    }

    @Override
    public void clearMatches() {
        BrowserTab tab = tabs().getCurrentTab();
        if (tab != null) {
            tab.clearMatches();
        }
    }

    @Override
    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void setTabListener(AdBlockServiceManager adBlockServiceManager) {
        this.adBlockServiceManager = adBlockServiceManager;
    }
}
