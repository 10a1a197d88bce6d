/*
 * Passes WebView page events on to a WebViewClientListener, adding the owning BrowserTab's state
 * and tab info value to the page-start, page-finish and history callbacks. Loading decisions,
 * request interception and HTTP auth go to the delegate. SSL errors are stored in SslErrorManager
 * and shown in SSLDialog.
 */
package com.ellelio.browser.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ellelio.browser.listener.WebViewClientListener;
import com.ellelio.browser.safe.ssl.SSLDialog;
import com.ellelio.browser.safe.ssl.SslErrorManager;
import com.ellelio.browser.tabview.BrowserTab;
import com.ellelio.browser.utils.LogUtil;

public class ForeverWebViewClient extends WebViewClient {
    private static final String TAG = "ForeverWebViewClient";
    private WebViewClientListener delegate;
    private BrowserTab tab;

    public ForeverWebViewClient(WebViewClientListener delegate, BrowserTab tab) {
        this.delegate = delegate;
        this.tab = tab;
    }

    /**
     * Shows the given URL as the tab title through the delegate.
     */
    public void notifyUrl(String url) {
        this.delegate.setTitle(url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        this.delegate.doUpdateVisitedHistory(view, url, isReload, this.tab.getState(), this.tab.getTabInfo().getValue());
    }

    /**
     * The delegate is told first. Then a non-zero tab state makes the tab run handleState, while
     * state 0 skips it.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        this.delegate.onPageFinished(view, url, this.tab.getTabInfo().getValue(), this.tab.getState());
        if (this.tab.getState() != 0) {
            this.tab.handleState();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap bitmap) {
        this.delegate.onPageStarted(view, url, this.tab.getTabInfo().getValue());
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String title, String initUrl) {
        // The superclass handler runs first; the delegate then gets the same code, description and
        // URL.
        super.onReceivedError(view, errorCode, title, initUrl);
        this.delegate.onReceivedError(view,errorCode, title,  initUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        this.delegate.onHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The error waits in SslErrorManager for the user's answer on SSLDialog: continue or cancel.
        long id = SslErrorManager.getInstance().addErrorContext(handler, error);
        // Only the numeric id travels in the Intent, under the SafeSslErrorContext key. The
        // handler is neither told to proceed nor cancelled here.
        view.getContext().startActivity(new Intent(view.getContext(), SSLDialog.class).putExtra("SafeSslErrorContext", id));
    }

    /**
     * A null from the delegate lets WebView load the URL itself; a response replaces what would
     * have loaded.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        LogUtil.logInfo(TAG, "shouldInterceptRequest:" + url);
        return this.delegate.interceptRequest(view, url);
    }

    /**
     * If the delegate returns true, WebView does not load the URL itself.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.logInfo(TAG, "shouldOverrideUrlLoading:" + url);
        return this.delegate.shouldOverrideUrlLoading(view, url);
    }
}
