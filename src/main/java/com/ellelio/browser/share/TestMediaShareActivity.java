package com.ellelio.browser.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares a content-page video: opens the system share sheet with the video's id and the ad
 * position it came from, then closes.
 */
public class TestMediaShareActivity extends Activity {
    public static final String EXTRA_POS_ID = "KEY_POS_ID";
    public static final String EXTRA_SHARE_PARAMS = "KEY_SHARE_PARAMS";

    public static void launch(Activity activity, long posId, ShareParams params) {
        Intent intent = new Intent(activity, TestMediaShareActivity.class);
        intent.putExtra(EXTRA_POS_ID, posId);
        intent.putExtra(EXTRA_SHARE_PARAMS, params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareParams params = (ShareParams) getIntent().getSerializableExtra(EXTRA_SHARE_PARAMS);
        long posId = getIntent().getLongExtra(EXTRA_POS_ID, 0L);
        if (params != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, "video " + params.videoId + " (" + posId + ")");
            startActivity(Intent.createChooser(send, null));
        }
        finish();
    }
}
