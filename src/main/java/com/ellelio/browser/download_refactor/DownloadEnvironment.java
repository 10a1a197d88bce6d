/*
 * Static helpers that give download code the application context, the running SDK level and two
 * paths for a downloads directory.
 */
package com.ellelio.browser.download_refactor;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.download_refactor.util.DownloadUtils;

import java.io.File;

public class DownloadEnvironment {
    /**
     * 19 is the API level of Android 4.4.
     */
    public static final int KITKAT_SDK = 19;

    public static Context getAppContext() {
        return ForEverApp.getInstance().getApplicationContext();
    }

    /**
     * The shared public Downloads directory reported by Environment.
     */
    public static String getDownloadDirectoryPath() {
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    /**
     * Unlike getDownloadDirectoryPath, this puts Downloads under whatever root
     * DownloadUtils.getStorageRoot picks, so the two paths can differ.
     */
    public static String getExternalDownloadsPath() {
        File root = DownloadUtils.getStorageRoot(getAppContext());
        File downloadDir = new File(root, Environment.DIRECTORY_DOWNLOADS);
        return downloadDir.getAbsolutePath();
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns the app object itself, not its application context as getAppContext does.
     */
    public static Context getBrowserContext() {
        return ForEverApp.getInstance();
    }
}
