package com.ellelio.browser.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;

/**
 * 设为默认浏览器：说明步骤，并打开系统的默认应用设置
 */
public class SetDefaultBrowserActivity extends ForeverBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_browser);
        ((TextView) findViewById(R.id.tv_setting_title)).setText(R.string.setting_default_browser);
        findViewById(R.id.btn_go_setting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        try {
            startActivity(new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
}
