/*
 * Process-wide holder for shared browser callbacks (downloads, page stats, long click, scroll,
 * video and chrome client, web view client), set and read through plain accessors. getInstance
 * creates the single instance lazily, using double-checked locking on the volatile field. destroy
 * clears some references and drops the singleton, so the next getInstance builds a new instance
 * with every callback null.
 */
package com.ellelio.browser.manager;

import android.view.View;

import com.ellelio.browser.listener.DownloadCallback;
import com.ellelio.browser.listener.PageStatsListener;
import com.ellelio.browser.listener.ScrollCallback;
import com.ellelio.browser.listener.WebVideoController;
import com.ellelio.browser.listener.WebViewClientListener;

public class AppComponentManager {

    private static volatile AppComponentManager instance;
    private DownloadCallback downloadDelegate;
    private PageStatsListener pageLoader;
    private View.OnLongClickListener longClickListener;
    private ScrollCallback touchListener;
    private WebVideoController webChromeClient;
    private WebViewClientListener webViewClient;

    public static AppComponentManager getInstance() {
        if (instance == null) {
            synchronized (AppComponentManager.class) {
                if (instance == null) {

                    instance = new AppComponentManager();
                }
            }
        }
        return instance;
    }

    /**
     * destroy does not clear longClickListener or touchListener, so code still holding the old
     * instance keeps seeing them.
     */
    public void destroy() {
        downloadDelegate = null;
        pageLoader = null;
        // webChromeClient is told to release itself, but the reference stays set on this
        // instance.
        if (webChromeClient != null) webChromeClient.release();
        webViewClient = null;
        // After this line no setter values carry over, because the next getInstance constructs a
        // new object.
        instance = null;
    }

    public DownloadCallback getDownloadDelegate() {
        return downloadDelegate;
    }

    public PageStatsListener getPageLoader() {
        return pageLoader;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public ScrollCallback getTouchListener() {
        return touchListener;
    }

    public WebVideoController getWebChromeClient() {
        return webChromeClient;
    }

    public WebViewClientListener getWebViewClient() {
        return webViewClient;
    }

    public void setDownloadDelegate(DownloadCallback downloadDelegate) {
        this.downloadDelegate = downloadDelegate;
    }

    public void setPageLoader(PageStatsListener pageLoader) {
        this.pageLoader = pageLoader;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setTouchListener(ScrollCallback touchListener) {
        this.touchListener = touchListener;
    }

    public void setWebChromeClient(WebVideoController webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    public void setWebViewClient(WebViewClientListener webViewClient) {
        this.webViewClient = webViewClient;
    }
}
