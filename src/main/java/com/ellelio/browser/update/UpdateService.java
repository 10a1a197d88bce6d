package com.ellelio.browser.update;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.download.DownloadInfo;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.SecurityUtil;

import java.io.File;

public class UpdateService extends IntentService {

    public static final String UPDATE_DIR = "ForeverBrowser/ForeverBrowser_update";

    /** 系统下载管理 */
    private DownloadManager downloadManager;
    
    private String fileName;
    
    private long downloadId;
    
    private String md5;
    
    private DownloadCompleteReceiver downloadReceiver;
    
    private DownloadHelper downloadHelper;

    public static boolean installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            Uri uri = FileUtils.getUriForFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    public UpdateService() {
        this("UpdateService");
    }

    public UpdateService(String name) {
        super(name);
        initDownloader();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initDownloader() {
        downloadManager = (DownloadManager) ForEverApp.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        downloadHelper = new DownloadHelper(downloadManager);
        downloadReceiver = new DownloadCompleteReceiver();
        ForEverApp.getInstance().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getSerializableExtra("DownloadInfo") == null) {
            return;
        }
        try {
            DownloadInfo downloadInfo = (DownloadInfo) intent.getSerializableExtra("DownloadInfo");
            fileName = downloadInfo.fileName;
            md5 = downloadInfo.md5;
            String url = downloadInfo.url;
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationInExternalPublicDir(UPDATE_DIR, fileName);
            request.setTitle(fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            downloadId = downloadManager.enqueue(request);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
    }

    class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (id == downloadId) {
                ForEverApp.getInstance().unregisterReceiver(this);
                if (downloadHelper.getStatus(downloadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String savePath = sdPath + File.separator + UPDATE_DIR + File.separator + fileName;
                    String localMd5 = SecurityUtil.getFileMd5(savePath);
                    if (TextUtils.equals(localMd5, md5)) {
                        installApk(context, savePath);
                    }
                }
            }
        }
    }
}
