package com.ellelio.browser.impl;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.download.DownloadLauncher;
import com.ellelio.browser.download_refactor.DownloadRequest;
import com.ellelio.browser.listener.DownloadCallback;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.ToastHelper;

/**
 * Downloads what a page asks for with the app's download manager (listed on the downloads screen).
 */
public class DownloadDelegateImpl implements DownloadCallback {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        Context context = ForEverApp.getInstance();
        try {
            String fileName = URLUtil.guessFileName(url, contentDisposition, mimetype);
            DownloadRequest request = new DownloadRequest(url);
            request.setFileName(fileName);
            request.setMimeType(mimetype);
            request.addRequestHeader("User-Agent", userAgent);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                request.addRequestHeader("Cookie", cookie);
            }
            DownloadLauncher.getManager().addDownload(request);
            ToastHelper.getInstance().showShort(context.getString(R.string.download_started, fileName));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }
}
