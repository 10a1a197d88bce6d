package com.ellelio.browser.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ellelio.browser.listener.WebVideoController;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.tabview.BrowserTab;
import com.ellelio.browser.upload.FileChooser;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.video.H5FullScreenManager;

/**
 * The browser's chrome client: page progress, titles and icons of the tabs, HTML5 video full
 * screen and file uploads.
 */
public class WebChromeClientImpl extends WebChromeClient implements WebVideoController {

    private final Activity activity;

    public WebChromeClientImpl(Activity activity) {
        this.activity = activity;
    }

    /** The index of the tab showing this WebView, or -1. */
    private static int indexOf(WebView view) {
        TabViewManager tabs = TabViewManager.getInstance();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getView() == view) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        TabViewManager tabs = TabViewManager.getInstance();
        int index = indexOf(view);
        if (index < 0) {
            return;
        }
        if (index == tabs.getCurrentIndex() && tabs.getProgressListener() != null) {
            tabs.getProgressListener().onProgress(newProgress);
        } else {
            tabs.getTabAt(index).setProgress(newProgress);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        TabViewManager tabs = TabViewManager.getInstance();
        int index = indexOf(view);
        if (index < 0) {
            return;
        }
        BrowserTab tab = tabs.getTabAt(index);
        tab.setTitle(title);
        if (tabs.getUrlUpdateListener() != null) {
            tabs.getUrlUpdateListener().onUrlUpdate(title, index);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        TabViewManager tabs = TabViewManager.getInstance();
        int index = indexOf(view);
        if (index >= 0 && tabs.getSnapshotListener() != null) {
            tabs.getSnapshotListener().onSnapshotReady(icon, index);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        H5FullScreenManager.getInstance().init(activity);
        H5FullScreenManager.getInstance().showCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        H5FullScreenManager.getInstance().exitFullScreen();
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // The chooser's result reaches it through BrowserActivity.onActivityResult (FileUtils.getUploadHelper).
        FileChooser chooser = new FileChooser(activity, filePathCallback, fileChooserParams);
        FileUtils.setUploadHelper(chooser);
        chooser.onShowFileChooser(filePathCallback, fileChooserParams);
        return true;
    }

    @Override
    public void release() {
        H5FullScreenManager.getInstance().release();
    }
}
