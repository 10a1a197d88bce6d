/*
 * Background step for a downloaded site icon that writes the same bitmap as PNG into the logo dir
 * up to three times: under the page host, under the getMD5 of the page url and under the getMD5 of
 * the icon url. It then posts ShowFaviconTask to the UI thread.
 */
package com.ellelio.browser.homepage.customlogo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.UrlUtils;

class SaveFaviconTask implements Runnable {
    final Bitmap bitmap;
    final FaviconListener listener;

    SaveFaviconTask(FaviconListener listener, Bitmap bitmap) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        String host = UrlUtils.getHost(this.listener.url);
        // An empty host skips only this copy; the two hash-named copies are still tried.
        if (!TextUtils.isEmpty(host)) {
            FileUtils.saveBitmapAsPng(bitmap, LogoFileUtil.getLogoDirPath(), host);
        } else {
            LogUtil.logInfo("onResponse", "saveBitmapToFile ~~~host~ is null !!~~  ");
        }

        String md5 = SecurityUtil.getMD5(this.listener.url);
        if (!TextUtils.isEmpty(md5)) {
            FileUtils.saveBitmapAsPng(bitmap, LogoFileUtil.getLogoDirPath(), md5);
        }

        // This name matches the key LogoItem.setItem reads when an item has an iconUrl.
        String md5_icon = SecurityUtil.getMD5(this.listener.iconUrl);
        if (!TextUtils.isEmpty(md5_icon)) {
            FileUtils.saveBitmapAsPng(bitmap, LogoFileUtil.getLogoDirPath(), md5_icon);
        }
        ThreadManager.runOnUiThread(new ShowFaviconTask(this));
    }
}
