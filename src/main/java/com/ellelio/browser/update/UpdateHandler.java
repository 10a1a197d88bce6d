package com.ellelio.browser.update;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.download.DownloadInfo;
import com.ellelio.browser.listener.DialogController;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.SecurityUtil;
import com.ellelio.browser.utils.SysUtils;

import java.io.File;

public class UpdateHandler extends Handler {

    public static final int MSG_CHECK_FAILED = 0;
    
    public static final int MSG_UPDATE_AVAILABLE = 1;
    
    public static final int MSG_NO_UPDATE = 2;
    
    public static final int MSG_FORCE_UPDATE = 3;
    
    private Context context;
    
    private UpdateInfo updateInfo;
    
    private DialogController dialog;
    
    public UpdateHandler(Context context) {
        this(context, null);
    }
    
    public UpdateHandler(Context context, DialogController dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_CHECK_FAILED:
            onCheckFailed();
            break;
        case MSG_NO_UPDATE:
            onNoUpdate();
            break;
        case MSG_UPDATE_AVAILABLE:
            updateInfo = (UpdateInfo) msg.obj;
            showUpdatePromptLater(false);
            break;
        case MSG_FORCE_UPDATE:
            updateInfo = (UpdateInfo) msg.obj;
            showUpdatePromptLater(true);
            break;
        default:
            break;
        }
    }
    
    private void onCheckFailed() {
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.hide();
                }
            }
            
        }, 2000L);
        
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            
        }, 4000L);
    }
    
    private void onNoUpdate() {
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.show();
                }
            }
            
        }, 2000L);
        
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            
        }, 4000L);
    }
    
    private void showUpdatePromptLater(final boolean force) {
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                }
                checkLocalPackage(force);
            }
            
        }, 3000L);
    }
    
    private void showUpdateDialog(final boolean force) {
        final CommonDialog updateDialog = new CommonDialog(context, context.getString(R.string.update_tips), updateInfo.description);
        updateDialog.setLeftButton(updateInfo.isAutoCheck ? context.getString(R.string.update_cancel) : context.getString(R.string.manually_update_cancel), new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (force) {
                    SysUtils.forceExit();
                }
                updateDialog.dismiss();
                if (updateInfo.isAutoCheck) {
                    int checkCount = ConfigManager.getInstance().getVersionUpdateCheck(updateInfo.version);
                    ConfigManager.getInstance().setVersionUpdateCheck(updateInfo.version, checkCount + 1);
                }
            }});
        updateDialog.setOkButton(updateInfo.isAutoCheck ? context.getString(R.string.update_ok) : context.getString(R.string.manually_update_ok), new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                startDownloadService();
            }
            
        });
        if (force) {
            updateDialog.setCancelable(false);
        }
        updateDialog.show();
    }
    
    private void showInstallDialog(final boolean force) {
        final CommonDialog updateDialog = new CommonDialog(context, context.getString(R.string.update_tips), updateInfo.description);
        updateDialog.setLeftButton(updateInfo.isAutoCheck ? context.getString(R.string.update_cancel) : context.getString(R.string.manually_update_cancel), new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (force) {
                    SysUtils.forceExit();
                }
                updateDialog.dismiss();
                if (updateInfo.isAutoCheck) {
                    int checkCount = ConfigManager.getInstance().getVersionUpdateCheck(updateInfo.version);
                    ConfigManager.getInstance().setVersionUpdateCheck(updateInfo.version, checkCount + 1);
                }
            }});
        updateDialog.setOkButton(updateInfo.isAutoCheck ? context.getString(R.string.update_ok) : context.getString(R.string.manually_update_ok), new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                String fileName =  updateInfo.url.substring(updateInfo.url.lastIndexOf("/"));
                String savePath = ForEverApp.getInstance().getUpdateDir() + fileName;
                UpdateService.installApk(context, savePath);
            }
            
        });
        if (force) {
            updateDialog.setCancelable(false);
        }
        updateDialog.show();
    }
    
    private void checkLocalPackage(boolean force) {
        if (context == null || updateInfo == null || updateInfo.url == null) {
            return;
        }
        if (!force && updateInfo.isHome != null && !updateInfo.isHome.check()) {
            return;
        }
        String fileName =  updateInfo.url.substring(updateInfo.url.lastIndexOf("/"));
        String savePath = ForEverApp.getInstance().getUpdateDir() + fileName;
        File apk = new File(savePath);
        if (apk.exists()) {
            String md5 = SecurityUtil.getFileMd5(apk.getAbsolutePath());
            if (TextUtils.equals(md5, updateInfo.md5)) {
                showInstallDialog(force);
            } else {
                FileUtils.deleteRecursively(apk);
                showUpdateDialog(force);
            }
        } else {
            showUpdateDialog(force);
        }
    }
    
    private void startDownloadService() {
        Intent msgIntent = new Intent(context, UpdateService.class);
        DownloadInfo info = new DownloadInfo();
        info.url = updateInfo.url;
        info.fileName = updateInfo.url.substring(updateInfo.url.lastIndexOf("/") + 1);
        info.md5 = updateInfo.md5;
        msgIntent.putExtra("DownloadInfo", info);
        ForEverApp.getInstance().startService(msgIntent);
    }
}
