package com.ellelio.browser.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈。从网页菜单进入时带 "url"（页面地址，标记广告时为 "页面++链接"），随反馈一起上报
 */
public class FeedBackActivity extends ForeverBaseActivity implements View.OnClickListener {
    private EditText contentEdit;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((TextView) findViewById(R.id.tv_setting_title)).setText(R.string.setting_feedback);
        contentEdit = findViewById(R.id.et_feedback);
        url = getIntent().getStringExtra("url");
        TextView urlText = findViewById(R.id.tv_feedback_url);
        if (!TextUtils.isEmpty(url)) {
            urlText.setText(url);
            urlText.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            ToastHelper.getInstance().showResId(R.string.feedback_empty);
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("content", content);
        if (!TextUtils.isEmpty(url)) {
            params.put("url", url);
        }
        StatisticsReporter.onEventWithParams("feedback", params);
        ToastHelper.getInstance().showResId(R.string.feedback_thanks);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }
}
