package com.ellelio.browser.downloadfolder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.ToastHelper;

import java.io.File;

/**
 * 下载路径设置：在应用下载目录和系统下载目录之间选择。选择以广播告知浏览器，由它保存为 key_down_root
 */
public class SettingDownloadPath extends ForeverBaseActivity implements RadioGroup.OnCheckedChangeListener {
    public static final String ACTION_DOWNLOAD_FOLDER_CHANGED = "com.ellelio.browser.ACTION_DOWNLOAD_FOLDER_CHANGED";
    public static final String KEY_DOWN_ROOT = "key_down_root";

    private String appDir;
    private String publicDir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_path);
        ((TextView) findViewById(R.id.tv_setting_title)).setText(R.string.setting_download_path);
        appDir = ForEverApp.getInstance().getDownloadDir();
        publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
                + File.separator;
        RadioButton appButton = findViewById(R.id.rb_app_dir);
        RadioButton publicButton = findViewById(R.id.rb_public_dir);
        appButton.setText(appDir);
        publicButton.setText(publicDir);
        String current = ConfigWrapper.getString(KEY_DOWN_ROOT, appDir);
        RadioGroup group = findViewById(R.id.rg_download_path);
        group.check(publicDir.equals(current) ? R.id.rb_public_dir : R.id.rb_app_dir);
        group.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String path = checkedId == R.id.rb_public_dir ? publicDir : appDir;
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            ToastHelper.getInstance().showResId(R.string.download_path_invalid);
            return;
        }
        Intent intent = new Intent(ACTION_DOWNLOAD_FOLDER_CHANGED);
        intent.putExtra(KEY_DOWN_ROOT, path);
        sendBroadcast(intent);
        ToastHelper.getInstance().showResId(R.string.download_path_changed);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
}
