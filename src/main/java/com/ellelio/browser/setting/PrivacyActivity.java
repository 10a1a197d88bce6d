package com.ellelio.browser.setting;

import android.os.Bundle;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;

/**
 * Shows the user agreement (extra "type" = "user") or the privacy policy (any other type).
 */
public class PrivacyActivity extends ForeverBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        boolean user = "user".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.privacy_title)).setText(user ? R.string.privacy_user_title : R.string.privacy_policy_title);
        ((TextView) findViewById(R.id.privacy_text)).setText(user ? R.string.privacy_user_text : R.string.privacy_policy_text);
    }
}
