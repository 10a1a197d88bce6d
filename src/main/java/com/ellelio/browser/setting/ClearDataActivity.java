package com.ellelio.browser.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.ToastHelper;

import java.io.File;

/**
 * 清除数据：勾选浏览历史、缓存、Cookie、表单和网站数据，点击后清除
 */
public class ClearDataActivity extends ForeverBaseActivity implements View.OnClickListener {
    private CheckBox historyBox;
    private CheckBox cacheBox;
    private CheckBox cookiesBox;
    private CheckBox formBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_data);
        ((TextView) findViewById(R.id.tv_setting_title)).setText(R.string.setting_clear_data);
        historyBox = findViewById(R.id.cb_clear_history);
        cacheBox = findViewById(R.id.cb_clear_cache);
        cookiesBox = findViewById(R.id.cb_clear_cookies);
        formBox = findViewById(R.id.cb_clear_form);
        findViewById(R.id.btn_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (historyBox.isChecked()) {
            HistoryManager.getInstance().deleteAllHistory();
        }
        if (cookiesBox.isChecked()) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        }
        if (formBox.isChecked()) {
            WebViewDatabase.getInstance(this).clearFormData();
            WebViewDatabase.getInstance(this).clearHttpAuthUsernamePassword();
            WebStorage.getInstance().deleteAllData();
        }
        if (cacheBox.isChecked()) {
            final File cacheDir = getCacheDir();
            ThreadManager.runInBackground(new Runnable() {
                @Override
                public void run() {
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            FileUtils.deleteRecursively(file);
                        }
                    }
                }
            });
        }
        ToastHelper.getInstance().showResId(R.string.clear_data_done);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
}
