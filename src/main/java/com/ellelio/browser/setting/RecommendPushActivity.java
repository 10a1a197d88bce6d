package com.ellelio.browser.setting;

import android.os.Bundle;
import android.widget.CompoundButton;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.manager.ConfigManager;

/**
 * 推荐推送设置：一个开关，写入 ConfigManager 的默认开启开关
 */
public class RecommendPushActivity extends ForeverBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch_setting);
        SettingSwitchRow.bind(this, R.string.setting_recommend, R.string.setting_recommend_desc,
                ConfigManager.getInstance().isDefaultOnSwitchEnabled(),
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ConfigManager.getInstance().setDefaultOnSwitchEnabled(isChecked);
                    }
                });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
}
