package com.ellelio.browser.listener;

import android.webkit.HttpAuthHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.ellelio.browser.manager.AdBlockServiceManager;

/**
 * The browser's web client: receives the page events of every tab (from ForeverWebViewClient)
 * and acts on the current tab's page for the browser (find in page, progress).
 */
public interface WebViewClientListener {
    /** A tab was told its page address. */
    void setTitle(String url);

    void onPageStarted(WebView view, String url, int tabId);

    void onPageFinished(WebView view, String url, int tabId, int state);

    void doUpdateVisitedHistory(WebView view, String url, boolean isReload, int state, int tabId);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    WebResourceResponse interceptRequest(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    /** Current tab's load progress (0-100). */
    void setProgress(int progress);

    WebBackForwardList getBackForwardList();

    void findAllAsync(String text, WebView.FindListener listener);

    /** Moves to the next (true) or previous (false) match. */
    void findNext(boolean forward);

    void clearMatches();

    void setScrollListener(ScrollListener listener);

    void setTabListener(AdBlockServiceManager adBlockServiceManager);
}
