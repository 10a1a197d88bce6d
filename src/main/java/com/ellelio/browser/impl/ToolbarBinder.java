package com.ellelio.browser.impl;

import android.view.View;

import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.common.ui.CommonProgressBar1;
import com.ellelio.browser.listener.PanelListener;
import com.ellelio.browser.view.AddressBarController;

/**
 * Shows a page's loading in the address bar: the progress bar (the thin one of full screen when
 * full screen is on) and the refresh/stop button.
 */
public class ToolbarBinder implements PanelListener {

    private final CommonProgressBar1 progressBar;
    private final CommonProgressBar1 fullscreenProgress;
    private final AddressBarController addressBar;

    public ToolbarBinder(View toolbar, CommonProgressBar1 progressBar, CommonProgressBar1 fullscreenProgress,
                         View refreshButton, View stopButton, AddressBarController addressBar) {
        this.progressBar = progressBar;
        this.fullscreenProgress = fullscreenProgress;
        this.addressBar = addressBar;
    }

    /** Loading started (stop button, progress shown) or stopped (refresh button, progress hidden). */
    @Override
    public void onLoadingChanged(int progress, boolean loading) {
        if (loading) {
            addressBar.showStopButton();
        } else {
            addressBar.showRefreshButton();
        }
        CommonProgressBar1 bar = AppConfig.isFullScreen ? fullscreenProgress : progressBar;
        if (bar != null) {
            bar.setProgress(progress);
            bar.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** The progress moved. */
    @Override
    public void onProgressChanged(int progress, boolean visible) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (fullscreenProgress != null) {
            fullscreenProgress.setProgress(progress);
        }
    }
}
