package com.ellelio.browser.shell;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.testing.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the browser screen (with the stand-in backend running) and plays the page events the
 * host would send (Robolectric's WebView loads nothing: the app's own WebViewClient is called as
 * the page would call it).
 */
final class ShellTestSupport {

    private ShellTestSupport() {
    }

    static BrowserActivity startBrowser() {
        return startBrowser(new Intent());
    }

    static BrowserActivity startBrowser(Intent intent) {
        // the home page and the config/update checks reach the stand-in backend
        BackendServer.ensureStarted();
        // the user has agreed to the privacy terms (as on the splash screen): the data managers start
        ConfigManager.getInstance().setPrivacyShown(true);
        ForEverApp.getInstance().onPrivacyAgreed();
        // the search engine list from the backend is in before the browser starts (at most 4 s)
        for (int i = 0; i < 40 && TextUtils.isEmpty(ConfigManager.getInstance().getSearchEngineV()); i++) {
            sleep(100);
            idle();
        }
        ActivityController<BrowserActivity> controller =
                Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A tap on a view; waits out the app's 600 ms double-tap guard (wall clock) first. */
    static void tap(View view) {
        sleep(620);
        view.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The current tab's WebView (null while the tab has shown only the home page). */
    static WebView currentWebView() {
        View view = TabViewManager.getInstance().getCurrentTab().getView();
        return (WebView) view;
    }

    static String lastLoadedUrl() {
        WebView webView = currentWebView();
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    /** The page at url starts and finishes loading, with this title. */
    static void playPageLoad(String url, String title) {
        WebView webView = currentWebView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        idle();
    }
}
