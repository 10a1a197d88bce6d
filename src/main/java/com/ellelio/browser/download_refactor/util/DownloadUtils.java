package com.ellelio.browser.download_refactor.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.ellelio.browser.download_refactor.DownloadEnvironment;
import com.ellelio.browser.downloadfolder.SettingDownloadPath;
import com.ellelio.browser.utils.ConfigWrapper;

import java.io.File;

/** Where downloads go, and what happens to a finished file. */
public class DownloadUtils {

    /** The app's external files folder, or its internal one when no external storage is there. */
    public static File getStorageRoot(Context context) {
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /**
     * The download folder chosen in the settings (else the app's), created if needed, or a folder
     * inside it when subDir is not empty.
     */
    public static String getDownloadDir(String subDir) {
        File dir = new File(ConfigWrapper.getString(SettingDownloadPath.KEY_DOWN_ROOT,
                DownloadEnvironment.getExternalDownloadsPath()));
        if (subDir != null && !subDir.isEmpty()) {
            dir = new File(dir, subDir);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Lets the media scanner index the finished file. */
    public static void processCompletedFile(String filePath) {
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        MediaScannerConnection.scanFile(DownloadEnvironment.getAppContext(), new String[]{filePath}, null, null);
    }
}
