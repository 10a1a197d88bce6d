package com.ellelio.browser.skin;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;

import java.io.File;

/**
 * 下载皮肤文件到 ForEverApp.getSkinPath(id)，完成后回调（在下载线程上）
 */
public class SkinDownloadTask implements Runnable {

    public interface DownloadCallback {
        void onComplete(boolean success);
    }

    private final SkinInfo skin;
    private final DownloadCallback callback;

    public SkinDownloadTask(SkinInfo skin, DownloadCallback callback) {
        this.skin = skin;
        this.callback = callback;
    }

    @Override
    public void run() {
        boolean success = !TextUtils.isEmpty(skin.getDownloadUrl())
                && SkinStorage.download(skin.getDownloadUrl(), new File(ForEverApp.getInstance().getSkinPath(skin.getId())));
        if (callback != null) {
            callback.onComplete(success);
        }
    }
}
