package com.ellelio.browser.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.manager.ConfigManager;

/**
 * 广告拦截设置：一个开关，写入 ConfigManager 的广告拦截配置
 */
public class AdBlockSettingActivity extends ForeverBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_setting);
        SettingSwitchRow.bind(this, R.string.setting_ad_block, R.string.setting_ad_block_desc,
                ConfigManager.getInstance().isAdBlockEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ConfigManager.getInstance().applyAdBlock(isChecked);
                    }
                });
    }
}
