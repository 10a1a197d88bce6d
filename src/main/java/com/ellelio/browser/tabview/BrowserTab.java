package com.ellelio.browser.tabview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ellelio.browser.jsfix.WebpageJsFixManager;
import com.ellelio.browser.listener.WebViewWrapper;
import com.ellelio.browser.manager.AppComponentManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.report.MenuStateProvider;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.webview.ForeverWebView;
import com.ellelio.browser.webview.ForeverWebViewClient;

import java.util.Map;

/**
 * One tab of the browser: the home page, or a web page in its own WebView (made on the first load).
 * Back from the first page of a tab returns to the home page; forward from the home page returns to
 * the page.
 */
public class BrowserTab {

    /** A tab's title or address changed. */
    public interface UrlUpdateListener {
        void onUrlUpdate(String url, int index);
    }

    /** A tab's page icon is there. */
    public interface SnapshotListener {
        void onSnapshotReady(Bitmap favicon, int index);
    }

    /** How the current page was opened (the open mode), used again when it is reloaded. */
    public static class TabState {
        private int loadExtra;

        public int getLoadExtra() {
            return loadExtra;
        }
    }

    /** State value: a page style must be put on the page when it has finished loading. */
    public static final int STATE_APPLY_STYLE = 1;

    private final Activity activity;
    private final TabViewManager.TabInfo tabInfo;
    private final TabState tabState = new TabState();
    private WebViewWrapper webView;
    private boolean home = true;
    private boolean loading;
    private int progress = 100;
    private int state;
    /** Whether a page style was put on the page, so that an empty one must clear it. */
    private boolean styled;
    private String url;
    private String title;
    private Bitmap screenshot;
    private TabViewManager.TabSettings tabSettings;
    private MenuStateProvider menuStateProvider;

    public BrowserTab(Activity activity, TabViewManager.TabInfo tabInfo) {
        this.activity = activity;
        this.tabInfo = tabInfo;
    }

    private WebViewWrapper ensureWebView() {
        if (webView == null) {
            TabViewManager manager = TabViewManager.getInstance();
            AppComponentManager components = AppComponentManager.getInstance();
            ForeverWebView view = new ForeverWebView(activity, manager.getScrollListener(),
                    components.getLongClickListener(), components.getTouchListener(),
                    manager.getGestureListener(), manager.getEventCallback());
            WebSettings settings = view.getWebSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            if (components.getWebViewClient() != null) {
                view.setWebViewClient(new ForeverWebViewClient(components.getWebViewClient(), this));
            }
            if (components.getWebChromeClient() instanceof android.webkit.WebChromeClient) {
                view.setWebChromeClient((android.webkit.WebChromeClient) components.getWebChromeClient());
            }
            view.setDownloadListener(components.getDownloadDelegate());
            webView = view;
            if (tabSettings != null) {
                setTabSettings(tabSettings);
            }
        }
        return webView;
    }

    public int getId() {
        return tabInfo.id;
    }

    public TabViewManager.TabInfo getTabInfo() {
        return tabInfo;
    }

    public TabState getTabState() {
        return tabState;
    }

    public int getState() {
        return state;
    }

    /** Puts the pending page style (eye-care or night) on the page; an empty one clears the style put there before. */
    public void handleState() {
        if (state == STATE_APPLY_STYLE && webView != null && tabSettings != null) {
            String css = tabSettings.nightMode ? "html,body{background:#1b1b1b !important;color:#8a8a8a !important}"
                    : NightModeManager.getInstance().getStyle();
            if (!TextUtils.isEmpty(css) || styled) {
                styled = !TextUtils.isEmpty(css);
                webView.loadUrl("javascript:(function(){var s=document.getElementById('__page_style');"
                        + "if(!s){s=document.createElement('style');s.id='__page_style';"
                        + "document.documentElement.appendChild(s);}s.textContent="
                        + org.json.JSONObject.quote(css) + ";})()");
            }
        }
    }

    public boolean isHomePage() {
        return home;
    }

    public void setHomePage(boolean home) {
        this.home = home;
    }

    /** The tab's WebView, or null while it has shown only the home page. */
    public WebViewWrapper getWebView() {
        return webView;
    }

    public View getView() {
        return webView == null ? null : webView.getView();
    }

    public boolean isReady() {
        return webView != null;
    }

    public boolean hasMenuStateProvider() {
        return menuStateProvider != null;
    }

    public void setMenuStateProvider(MenuStateProvider provider) {
        this.menuStateProvider = provider;
    }

    public MenuStateProvider getMenuStateProvider() {
        return menuStateProvider;
    }

    /** Applies images, text size, user agent, night mode and the page style to the tab's WebView. */
    public void setTabSettings(TabViewManager.TabSettings settings) {
        this.tabSettings = settings;
        if (webView == null || settings == null) {
            return;
        }
        WebSettings ws = webView.getWebSettings();
        if (ws != null) {
            ws.setLoadsImagesAutomatically(settings.loadsImages);
            ws.setBlockNetworkImage(!settings.loadsImages);
            ws.setUserAgentString(TextUtils.isEmpty(settings.userAgent) ? null : settings.userAgent);
        }
        webView.setZoomLevel(100 + settings.fontSize * 15);
        state = settings.nightMode || settings.eyeMode > 0 ? STATE_APPLY_STYLE : 0;
        if (!loading) {
            handleState();
        }
    }

    /** Loads a URL; mode is how it was opened (kept for reloads and history). */
    public void loadUrl(String url, int mode) {
        loadUrl(url, mode, null);
    }

    /** Loads a URL with request headers, opened the way the current page was. */
    public void loadUrl(String url, Map<String, String> headers) {
        loadUrl(url, tabState.loadExtra, headers);
    }

    public void loadUrl(String url, int mode, Map<String, String> headers) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        tabState.loadExtra = mode;
        WebViewWrapper view = ensureWebView();
        home = false;
        this.url = url;
        TabViewManager.getInstance().showTab(this);
        if (headers != null && !headers.isEmpty()) {
            view.loadUrlWithHeaders(url, headers);
        } else {
            view.loadUrl(url);
        }
    }

    /** Shows a page from text (a saved page), with baseUrl as its address. */
    public void loadData(String baseUrl, String data) {
        WebViewWrapper view = ensureWebView();
        home = false;
        this.url = baseUrl;
        TabViewManager.getInstance().showTab(this);
        view.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", baseUrl);
    }

    public boolean canGoBack() {
        return !home;
    }

    public boolean canGoForward() {
        if (webView == null) {
            return false;
        }
        return home ? !TextUtils.isEmpty(webView.getUrl()) : webView.canGoForward();
    }

    public void goBack() {
        if (home) {
            return;
        }
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            home = true;
            TabViewManager.getInstance().showTab(this);
        }
    }

    public void goForward() {
        if (webView == null) {
            return;
        }
        if (home) {
            if (!TextUtils.isEmpty(webView.getUrl())) {
                home = false;
                TabViewManager.getInstance().showTab(this);
            }
        } else if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    public void reload() {
        if (webView != null && !home) {
            webView.reload();
        }
    }

    /** Loads the current address again as it was opened. */
    public void refresh() {
        if (!home && !TextUtils.isEmpty(getUrl())) {
            loadUrl(getUrl(), tabState.loadExtra);
        }
    }

    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Page events, from the web clients. The page's JS fix rules run at the positions they name:
     * "head" when the page starts, "body" when it has finished, a number when the progress
     * reaches it.
     */
    public void onPageStarted(String url) {
        this.url = url;
        this.title = null;
        loading = true;
        progress = 0;
        runJsFix(WebpageJsFixManager.getInstance().getRuleMatching(url, "head"));
    }

    /** The page finished; its title is the one received while loading, else the given one. */
    public void onPageFinished(String url, String title) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
        }
        if (TextUtils.isEmpty(this.title)) {
            this.title = title;
        }
        loading = false;
        progress = 100;
        runJsFix(WebpageJsFixManager.getInstance().getRuleMatching(this.url, "body"));
    }

    public void setProgress(int progress) {
        WebpageJsFixManager jsFix = WebpageJsFixManager.getInstance();
        String rule = jsFix.getRuleText(url, progress);
        if (rule != null && !rule.equals(jsFix.getRuleText(url, this.progress))) {
            runJsFix(rule);
        }
        this.progress = progress;
    }

    private void runJsFix(String rule) {
        if (webView != null && !TextUtils.isEmpty(rule)) {
            webView.loadUrl("javascript:" + rule);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        if (webView != null && !TextUtils.isEmpty(webView.getUrl())) {
            return webView.getUrl();
        }
        return url;
    }

    public String getTitle() {
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        return getUrl();
    }

    public Bitmap getScreenshot() {
        return screenshot;
    }

    public void setScreenshot(Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    public void findAllAsync(String text, WebView.FindListener listener) {
        if (webView != null && webView.getView() instanceof WebView) {
            ((WebView) webView.getView()).setFindListener(listener);
            webView.findAllAsync(text);
        }
    }

    public void findNext(boolean forward) {
        if (webView != null && webView.getView() instanceof WebView) {
            ((WebView) webView.getView()).findNext(forward);
        }
    }

    public void clearMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
    }

    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
    }

    public void clearCache() {
        if (webView != null) {
            webView.clearCache(true);
        }
    }

    public void clearHistory() {
        if (webView != null) {
            webView.clearHistory();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        if (screenshot != null && !screenshot.isRecycled()) {
            screenshot.recycle();
        }
        screenshot = null;
    }
}
