package com.ellelio.browser.download_refactor;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.ellelio.browser.download_refactor.db.DownloadDatabase;
import com.ellelio.browser.download_refactor.v.DownloadExecutorProvider;
import com.ellelio.browser.download_refactor.v.DownloadStateListener2;
import com.ellelio.browser.download_refactor.v.DownloadTaskListener;
import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * One download row (filled by DownloadDatabase.loadDownloadInfo) and its HTTP transfer. The body
 * is written to tempFilePath, continued with a Range request when part of it is there, and renamed
 * to filePath when complete. Raw statuses go to the state listener, byte counts to the task
 * listener on the provider's worker queue, and the byte counts are saved to the row.
 */
public class DownloadInfo implements Runnable {
    private static final String TAG = "DownloadInfo";
    private static final int TIMEOUT_MS = 20000;
    private static final int REPORT_STEP = 64 * 1024;

    public long id = -1;
    public String mUri;
    public String filePath;
    public String tempFilePath;
    public String mMimeType;
    public int mVirusCheck;
    public int mVisibility;
    public int status;
    public int mNumFailed;
    public int mMethod;
    public long mLastMod;
    public String mNotificationExtras;
    public String mCookies;
    public String mUserAgent;
    public String mReferer;
    public long mTotalBytes = -1;
    public long mCurrentBytes;
    public String mETag;
    public int mMediaScanned;
    public int mDeleted;
    public boolean mAllowRoaming;
    public boolean mAllowMetered;
    public int mBypassRecommendedSizeLimit;
    public int control;
    public int mContinuingState;
    public final List<Pair<String, String>> mRequestHeaders = new ArrayList<>();

    private final SystemFacade systemFacade;
    private final StorageManager storageManager;
    private final DownloadStateListener2 stateListener;
    private final DownloadTaskListener taskListener;
    private final DownloadExecutorProvider executorProvider;
    private int allowedNetworkTypes = -1;
    private volatile boolean active;
    private volatile boolean stopRequested;

    public DownloadInfo(Context context, SystemFacade systemFacade, StorageManager storageManager,
                        DownloadStateListener2 stateListener, DownloadTaskListener taskListener,
                        DownloadExecutorProvider executorProvider) {
        this.systemFacade = systemFacade;
        this.storageManager = storageManager;
        this.stateListener = stateListener;
        this.taskListener = taskListener;
        this.executorProvider = executorProvider;
    }

    /** DownloadManager.Request.NETWORK_* flags, or -1 for any network. */
    public void setAllowedNetworkTypes(int types) {
        allowedNetworkTypes = types;
    }

    public boolean isActive() {
        return active;
    }

    public void start(Executor executor) {
        if (active) {
            return;
        }
        active = true;
        stopRequested = false;
        executor.execute(this);
    }

    /** Asks a running transfer to stop; it then reports status 193 (paused). */
    public void stop() {
        stopRequested = true;
    }

    @Override
    public void run() {
        int result;
        try {
            result = checkNetwork();
            if (result == 0) {
                stateListener.updateStatus(id, 192);
                result = transfer();
            }
        } finally {
            active = false;
        }
        if (result != 200 && result != 193) {
            mNumFailed++;
        }
        ContentValues values = new ContentValues();
        values.put("current_bytes", mCurrentBytes);
        values.put("total_bytes", mTotalBytes);
        values.put("numfailed", mNumFailed);
        values.put("lastmod", systemFacade.getCurrentTime());
        values.put("etag", mETag);
        if (result == 200) {
            values.put("download_file", "");
        }
        DownloadDatabase.getInstance().updateAsync(id, values, null);
        status = result;
        stateListener.updateStatus(id, result);
    }

    /** 0 when the transfer may run, else the raw status to wait in. */
    private int checkNetwork() {
        NetworkInfo info = systemFacade.getNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 195;
        }
        if (allowedNetworkTypes != -1) {
            int flag = info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 1;
            if ((allowedNetworkTypes & flag) == 0) {
                return 196;
            }
        }
        return 0;
    }

    private int transfer() {
        File target = new File(filePath);
        if (tempFilePath == null) {
            tempFilePath = filePath + ".tmp";
        }
        File temp = new File(tempFilePath);
        long existing = temp.exists() ? temp.length() : 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            for (Pair<String, String> header : mRequestHeaders) {
                connection.addRequestProperty(header.first, header.second);
            }
            if (mUserAgent != null) {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }
            if (existing > 0) {
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
                if (mETag != null) {
                    connection.setRequestProperty("If-Range", mETag);
                }
            }
            int code = connection.getResponseCode();
            boolean append = existing > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                return code >= 400 ? code : 495;
            }
            long length = contentLength(connection);
            mCurrentBytes = append ? existing : 0;
            mTotalBytes = length < 0 ? -1 : mCurrentBytes + length;
            if (mETag == null || !append) {
                mETag = connection.getHeaderField("ETag");
            }
            if (!storageManager.hasSpace(temp, length)) {
                return 198;
            }
            File dir = temp.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long reported = mCurrentBytes;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp, append)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopRequested) {
                        return 193;
                    }
                    out.write(buffer, 0, n);
                    mCurrentBytes += n;
                    if (mCurrentBytes - reported >= REPORT_STEP) {
                        reported = mCurrentBytes;
                        reportBytes();
                    }
                }
            }
            mTotalBytes = mCurrentBytes;
            reportBytes();
            if (target.exists()) {
                target.delete();
            }
            if (!temp.renameTo(target)) {
                return 492;
            }
            return 200;
        } catch (IOException e) {
            LogUtil.logException(e);
            return 195;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static long contentLength(HttpURLConnection connection) {
        String value = connection.getHeaderField("Content-Length");
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void reportBytes() {
        final long total = mTotalBytes;
        final long current = mCurrentBytes;
        final long progress = total > 0 ? current * 100 / total : -1;
        executorProvider.postToWorker(() -> taskListener.onBytesChanged(id, total, progress, current));
    }

    public DownloadItemInfo toItemInfo() {
        DownloadItemInfo item = new DownloadItemInfo();
        item.mId = id;
        item.mUrl = mUri;
        item.mReferer = mReferer;
        item.mMediaType = mMimeType;
        item.mDate = new Date(mLastMod);
        item.mVirusStatus = mVirusCheck;
        item.mStatus = DownloadStatusUtil.getSimpleStatus(status);
        item.mReason = DownloadStatusUtil.getReason(status);
        item.mFilePath = filePath;
        item.mCurrentBytes = mCurrentBytes;
        item.mTotalBytes = mTotalBytes;
        item.mCookie = mCookies;
        item.mUserAgent = mUserAgent;
        item.mFinishDate = mLastMod;
        return item;
    }
}
