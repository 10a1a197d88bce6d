/*
 * Writes, deletes and locates logo image files under the app's files directory. Saving and
 * deleting build the target path on the caller's thread and do the disk work through
 * ThreadManager.runInBackground. Each file is named by the URL's file key, or by the URL's MD5
 * when there is no key, followed by a suffix.
 */
package com.ellelio.browser.homepage.customlogo;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.StringUtils;
import com.ellelio.browser.utils.UrlUtils;

import java.io.File;

/**
 * 与logo存储文件相关的方法
 *
 */
public final class LogoFileUtil {
    /**
     * 保存图片文件
     */
    public static void saveLogoBitmap(final String prefix, final String url,
            final String postfix, final Bitmap bitmap) {
        // The postfix is appended to the key as is, so saving with the same prefix and the title's
        // initial word as postfix produces the name deleteLogoFile later removes.
        final String fileKey = UrlUtils.getFileKey(url);
        final String path = String.format("%s/%s", ForEverApp.getAppContext()
                .getFilesDir().toString(), prefix);
        ThreadManager.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(fileKey)) {
                    FileUtils.saveBitmapAsPng(bitmap, path,
                            SecurityUtil.getMD5(url) + postfix);
                } else {
                    FileUtils.saveBitmapAsPng(bitmap, path, fileKey + postfix);
                }

            }
        });
    }

    /**
     * 删除logo文件
     */
    public static void deleteLogoFile(String prefix, LogoItem2 item) {
        final String fileKey = UrlUtils.getFileKey(item.url);
        // The name is the file key (or the MD5 of the url when there is none) plus the title's
        // initial word, the same form loadDrawBitmap tries last.
        String fileName = (TextUtils.isEmpty(fileKey) ? SecurityUtil.getMD5(item.url) : fileKey)
                + StringUtils.getInitialWord(item.title);
        final String path = String.format("%s/%s", ForEverApp.getAppContext()
                .getFilesDir().toString(), prefix);
        final String finalName = fileName;
        ThreadManager.runInBackground(new Runnable() {

            @Override
            public void run() {
                if (TextUtils.isEmpty(finalName))
                    return;
                File file = new File(path, finalName);
                FileUtils.deleteFile(file);
            }
        });
    }

    /**
     * Both path methods rebuild the path on each call and point at the same logo_dir that
     * LogoManager.getLogoDir caches; the directory path ends with a separator so a file name can
     * be appended directly.
     */
    public static String getLogoDirPath() {
        return ForEverApp.getInstance().getFilesDir().toString()
                + File.separator + "logo_dir"
                + File.separator;
    }

    public static String getLogoPath(String logoName) {
        return ForEverApp.getInstance().getFilesDir().toString()
                + File.separator + "logo_dir"
                + File.separator + logoName;
    }
}
