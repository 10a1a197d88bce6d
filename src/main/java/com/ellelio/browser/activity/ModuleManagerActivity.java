/*
 * Settings screen with one switch per home-page card: quick access, daily hot news, popular sites
 * and earn money. Each switch mirrors a ConfigManager flag. onCreate binds the views, copies the
 * stored flags into the switches, and only then attaches listeners. Tapping a row flips its
 * switch, and onCheckedChanged is the only place that writes a flag back to ConfigManager. For
 * quick access and news, a statistics event with the new state is also sent.
 */
package com.ellelio.browser.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.view.switchbutton.SwitchButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 模块管理界面
 */
public class ModuleManagerActivity extends ForeverBaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener{
	
    /**
     * Bound in initView; each holds the visible state of one card flag and is read by both the row
     * toggles and onCheckedChanged.
     */
    private SwitchButton logosSwitch, newsSwitch, sitesSwitch, earnmoneySwitch;

    /**
     * Does nothing unless the switch and its ancestors are visible. The ternary runs after
     * setChecked, so turning the switch on reports Setting_cardtile_on.
     */
    private void toggleLogos() {
        if (logosSwitch.isShown()) {
            logosSwitch.setChecked(!logosSwitch.isChecked());
            reportSetting("首页卡片管理-快速访问开关", logosSwitch.isChecked() ? "Setting_cardtile_on" : "Setting_cardtile_off");
        }
    }

    private void toggleNews() {
        if (newsSwitch.isShown()) {
            newsSwitch.setChecked(!newsSwitch.isChecked());
            reportSetting("首页卡片管理-每日热点开关", newsSwitch.isChecked() ? "Setting_cardnew_on" : "Setting_cardnew_off");
        }
    }

    /**
     * Flips the switch like the other toggles but sends no statistics event; the stored flag
     * changes only through onCheckedChanged.
     */
    private void toggleSites() {
        if (sitesSwitch.isShown()) {
            sitesSwitch.setChecked(!sitesSwitch.isChecked());
        }
    }

    /**
     * Each call sends one label/value pair, in a fresh map, under the Setting event name.
     */
    private void reportSetting(String key, String value) {
        Map<String,String> map = new HashMap<>();
        map.put(key, value);
        StatisticsReporter.onEventWithParams("Setting",map);
    }

    /**
     * Runs before initListener, so these initial setChecked calls happen while this activity is
     * not yet the checked-change listener.
     */
    private void initData() {
        boolean isShowTopTile = ConfigManager.getInstance().isCardLogosEnabled(); // 快速访问开启/关闭
        boolean isShowHotNews = ConfigManager.getInstance().isCardNewsEnabled(); // 每日热点开启/关闭
        boolean isShowHotSites = ConfigManager.getInstance().isCardSitesEnabled(); // 热门网址开启/关闭
        boolean isEarnMoneyTile = ConfigManager.getInstance().isCardEarnMoneyEnabled(); // 赚钱开启/关闭
        logosSwitch.setChecked(isShowTopTile);
        newsSwitch.setChecked(isShowHotNews);
        sitesSwitch.setChecked(isShowHotSites);
        earnmoneySwitch.setChecked(isEarnMoneyTile);
    }

    /**
     * Whole rows route to onClick, while the switches themselves route to onCheckedChanged.
     */
    private void initListener() {
        findViewById(R.id.line_module_logos).setOnClickListener(this);
        findViewById(R.id.line_module_news).setOnClickListener(this);
        findViewById(R.id.line_module_sites).setOnClickListener(this);
        findViewById(R.id.line_module_earnmoney).setOnClickListener(this);

        logosSwitch.setOnCheckedChangeListener(this);
        newsSwitch.setOnCheckedChangeListener(this);
        sitesSwitch.setOnCheckedChangeListener(this);
        earnmoneySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Must run first, because the switch fields stay null until assigned here.
     */
    private void initView() {
        logosSwitch = findViewById(R.id.sb_module_logos);
        newsSwitch = findViewById(R.id.sb_module_news);
        sitesSwitch = findViewById(R.id.sb_module_sites);
        earnmoneySwitch = findViewById(R.id.sb_module_earnmoney);
        if (ConfigManager.getInstance().getNightMode()) {
            // 夜间模式
            findViewById(R.id.root).setBackgroundResource(R.color.night_black_25);
            findViewById(R.id.ll_root).setBackgroundResource(R.color.night_black_25);

            findViewById(R.id.line_module_logos).setBackgroundResource(R.drawable.common_list_row1_nightmode);
            findViewById(R.id.line_module_news).setBackgroundResource(R.drawable.common_list_row1_nightmode);
            findViewById(R.id.line_module_sites).setBackgroundResource(R.drawable.common_list_row1_nightmode);
            findViewById(R.id.line_module_earnmoney).setBackgroundResource(R.drawable.common_list_row1_nightmode);

            findViewById(R.id.sb_module_news).setAlpha(NightModeManager.dimAlpha);
            findViewById(R.id.sb_module_sites).setAlpha(NightModeManager.dimAlpha);
            findViewById(R.id.sb_module_logos).setAlpha(NightModeManager.dimAlpha);
            findViewById(R.id.sb_module_earnmoney).setAlpha(NightModeManager.dimAlpha);

        }
        // Below API 23 the earn-money row is removed from layout, so it can be neither seen nor
        // tapped; its switch still receives the stored value in initData.
        if (Build.VERSION.SDK_INT<23) {
            findViewById(R.id.line_module_earnmoney).setVisibility(View.GONE);
        }
    }

    private void toggleEarnMoney() {
        if (earnmoneySwitch.isShown()) {
            earnmoneySwitch.setChecked(!earnmoneySwitch.isChecked());
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slid_out_to_right);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_module_earnmoney:
                if (isChecked != ConfigManager.getInstance().isCardEarnMoneyEnabled()) {
                    ConfigManager.getInstance().setCardEarnMoneyEnable(isChecked);
                }
                break;
            case R.id.sb_module_logos:
                if (isChecked != ConfigManager.getInstance().isCardLogosEnabled()) {
                    ConfigManager.getInstance().setCardLogosEnable(isChecked);
                }
                break;
            case R.id.sb_module_news:
                if (isChecked != ConfigManager.getInstance().isCardNewsEnabled()) {
                    ConfigManager.getInstance().setCardNewsEnable(isChecked);
                }
                break;
            case R.id.sb_module_sites:
                if (isChecked != ConfigManager.getInstance().isCardSitesEnabled()) {
                    ConfigManager.getInstance().setCardSitesEnable(isChecked);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_module_earnmoney:
                toggleEarnMoney();
                break;
            case R.id.line_module_logos:
                toggleLogos();
                break;
            case R.id.line_module_news:
                toggleNews();
                break;
            case R.id.line_module_sites:
                toggleSites();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_manager);

        initView();
        initData();
        initListener();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
