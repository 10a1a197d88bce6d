package com.ellelio.browser.download;

import android.content.Context;

import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches app data files (the config files of ConfigUpdateTask) over HTTP into a given file. The
 * transfer runs on the calling thread; the listener hears whether the whole body was saved.
 */
public class AppDataCleaner {
    private static final String TAG = "AppDataCleaner";
    private static final int TIMEOUT_MS = 15000;

    private static AppDataCleaner sInstance;

    public interface DownloadListener2 {
        void onComplete(boolean success);
    }

    private AppDataCleaner() {
    }

    public static synchronized AppDataCleaner getInstance() {
        if (sInstance == null) {
            sInstance = new AppDataCleaner();
        }
        return sInstance;
    }

    public void download(Context context, String url, File target, DownloadListener2 listener) {
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                success = true;
            } else {
                LogUtil.logInfo(TAG, "download " + url + " answered " + connection.getResponseCode());
            }
        } catch (IOException e) {
            LogUtil.logException(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (!success && target.exists()) {
            target.delete();
        }
        if (listener != null) {
            listener.onComplete(success);
        }
    }
}
