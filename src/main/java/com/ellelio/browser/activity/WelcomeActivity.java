/*
 * Forwards a launch intent to BrowserActivity and closes itself at once. The intent is cloned and
 * retargeted, so its action, data and extras pass through. For any action except web search, the
 * data URI is also copied into a string extra. The hand-off runs with no transition animation.
 */
package com.ellelio.browser.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ellelio.browser.base.BaseActivity;

/**
 * 这个类的唯一目的是从 Launch 跳转到 BrowserActivity
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatusBar();

        // Cloning keeps the caller's action, data and extras on the forwarded intent, and changes
        // only its target class.
        Intent intent = (Intent) getIntent().clone();
        intent.setClass(this, BrowserActivity.class);
        String action = intent.getAction();
        // Web-search intents pass through unchanged. Any other intent that carries a URI also gets
        // that URI as a string under the goto extra.
        if (TextUtils.isEmpty(action) || !action.equals(Intent.ACTION_WEB_SEARCH)) {
            Uri data = intent.getData();
            if (data != null) {
                intent.putExtra("com.ellelio.browser.BrowserActivity.goto", data.toString());
            }
        }

        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * The translucent status bar is applied only from API 19 on, because the check is SDK_INT >
     * 18.
     */
    @SuppressWarnings("deprecation") private void setTranslucentStatusBar() {
        int apiVersion = Build.VERSION.SDK_INT;
        if (apiVersion > 18) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
