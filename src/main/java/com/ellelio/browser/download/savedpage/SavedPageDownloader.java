package com.ellelio.browser.download.savedpage;

import android.content.Context;
import android.text.TextUtils;

import com.ellelio.browser.R;
import com.ellelio.browser.download.DownloadLauncher;
import com.ellelio.browser.download_refactor.DownloadRequest;
import com.ellelio.browser.utils.ToastHelper;

/** Saves a web page for reading offline: its HTML goes to the download folder as "<title>.html". */
public class SavedPageDownloader {

    public static void savePage(Context context, String url, String title) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(url);
        String name = TextUtils.isEmpty(title) ? null : title.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
        if (!TextUtils.isEmpty(name)) {
            request.setFileName(name + ".html");
        }
        request.setMimeType("text/html");
        DownloadLauncher.getManager().addDownload(request);
        ToastHelper.getInstance().showShort(context.getString(R.string.saved_page_started));
    }
}
