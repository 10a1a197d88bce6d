package com.ellelio.browser.download;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.download_refactor.DownloadItemInfo;
import com.ellelio.browser.download_refactor.DownloadManagerImpl;
import com.ellelio.browser.download_refactor.DownloadRequest;
import com.ellelio.browser.download_refactor.v.DownloadEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one download manager (download_refactor), started on first use with auto-resume, and
 * the downloads the menus start through it. Screens listen to its events while they are open.
 */
public class DownloadLauncher {
    private static DownloadManagerImpl sManager;
    private static final List<DownloadEventListener> sListeners = new CopyOnWriteArrayList<>();

    public static synchronized DownloadManagerImpl getManager() {
        if (sManager == null) {
            sManager = new DownloadManagerImpl();
            sManager.init(ForEverApp.getInstance(), new Dispatcher(), true);
        }
        return sManager;
    }

    public static void addListener(DownloadEventListener listener) {
        sListeners.add(listener);
    }

    public static void removeListener(DownloadEventListener listener) {
        sListeners.remove(listener);
    }

    /** Saves an image of a page; the page goes along as the referer. */
    public static void downloadImage(String pageUrl, String imgUrl) {
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        DownloadRequest request = new DownloadRequest(imgUrl);
        request.setReferer(pageUrl);
        getManager().addDownload(request);
    }

    /** Hands each event on to the listeners registered now. */
    private static class Dispatcher implements DownloadEventListener {
        @Override
        public void onStatusNotified(long downloadId, int value) {
            for (DownloadEventListener l : sListeners) {
                l.onStatusNotified(downloadId, value);
            }
        }

        @Override
        public void onRemoved(boolean result, long[] downloadIds) {
            for (DownloadEventListener l : sListeners) {
                l.onRemoved(result, downloadIds);
            }
        }

        @Override
        public void onReady() {
            for (DownloadEventListener l : sListeners) {
                l.onReady();
            }
        }

        @Override
        public void onDownloadFinished(boolean result, long newId, DownloadItemInfo item) {
            for (DownloadEventListener l : sListeners) {
                l.onDownloadFinished(result, newId, item);
            }
        }

        @Override
        public void onStatusChanged(long downloadId, int state, int reason) {
            for (DownloadEventListener l : sListeners) {
                l.onStatusChanged(downloadId, state, reason);
            }
        }

        @Override
        public void onProgress(long downloadId, long totalBytes, long progress, long currentBytes) {
            for (DownloadEventListener l : sListeners) {
                l.onProgress(downloadId, totalBytes, progress, currentBytes);
            }
        }

        @Override
        public void onListLoaded(ArrayList<DownloadItemInfo> list) {
            for (DownloadEventListener l : sListeners) {
                l.onListLoaded(list);
            }
        }

        @Override
        public void onVirusChecked(long downloadId, int result, String filePath, long size) {
            for (DownloadEventListener l : sListeners) {
                l.onVirusChecked(downloadId, result, filePath, size);
            }
        }
    }
}
