package com.ellelio.browser.manager;

import android.view.View;

import com.ellelio.browser.listener.DownloadCallback;
import com.ellelio.browser.listener.PageStatsListener;
import com.ellelio.browser.listener.ScrollCallback;
import com.ellelio.browser.listener.WebVideoController;
import com.ellelio.browser.listener.WebViewClientListener;

/**
 * Process-wide holder for callbacks shared between components. It only stores references, so each
 * getter returns null until the matching setter has run.
 */
public class AppComponentManager {

    private static AppComponentManager instance;
    private DownloadCallback dialogHelper;
    private PageStatsListener toolbar;
    private View.OnLongClickListener longClickListener;
    private ScrollCallback historyHelper;
    private WebVideoController downloadListener;
    private WebViewClientListener loadingView;

    /**
     * The second null check inside the lock stops two threads that both saw null from creating
     * separate instances.
     */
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

    public void release() {
        dialogHelper = null;
        toolbar = null;
        // downloadListener is told to release itself, but the reference stays set on this
        // instance.
        if (downloadListener != null) downloadListener.release();
        loadingView = null;
        // Dropping the instance makes the next getInstance build a fresh, empty holder. Anyone
        // still holding this one keeps the references it was not cleared of.
        instance = null;
    }

    public DownloadCallback getDialogHelper() {
        return dialogHelper;
    }

    public PageStatsListener getToolbar() {
        return toolbar;
    }

    public View.OnLongClickListener getLongClickListener() {
        return longClickListener;
    }

    public ScrollCallback getHistoryHelper() {
        return historyHelper;
    }

    public WebVideoController getDownloadListener() {
        return downloadListener;
    }

    public WebViewClientListener getLoadingView() {
        return loadingView;
    }

    public void setDialogHelper(DownloadCallback dialogHelper) {
        this.dialogHelper = dialogHelper;
    }

    public void setToolbar(PageStatsListener toolbar) {
        this.toolbar = toolbar;
    }

    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setHistoryHelper(ScrollCallback historyHelper) {
        this.historyHelper = historyHelper;
    }

    public void setDownloadListener(WebVideoController downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setLoadingView(WebViewClientListener loadingView) {
        this.loadingView = loadingView;
    }
}
