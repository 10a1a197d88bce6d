/*
 * Feed page screen that takes its position id from the launching intent. launch puts the id under
 * EXTRA_POS_ID. onCreate reads it, builds a KsScene with it, loads the feed page into the
 * inherited field, binds the listeners and attaches the fragment.
 */
package com.ellelio.browser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ellelio.browser.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

public class TestFeedPageSimpleActivity extends TestBaseFeedPageActivity {
    private static final String TAG = "TestFeedPageSimpleActivity";

    private long posId;//广告位id

    public static final String EXTRA_POS_ID = "KEY_POS_ID";

    private void readPosId() {
        // With no extras, posId keeps its default of 0, and Bundle.getLong also yields 0 when the
        // key is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        posId = bundle.getLong(EXTRA_POS_ID);
    }

    private void loadFeedPage2() {
        // For example, launch(activity, 42) leads to a scene built with id 42.
        KsScene mFeedPageScene = new KsScene.Builder(posId).build();
        feedPage = KsAdSDK.getLoadManager().loadFeedPage(mFeedPageScene);
    }

    private void attachFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, feedPage.getFragment()).commitAllowingStateLoss();
    }

    public static void launch(Activity activity, long posId) {
        Intent intent = new Intent(activity, TestFeedPageSimpleActivity.class);
        intent.putExtra(EXTRA_POS_ID, posId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_content_feed_page);
        readPosId();
        loadFeedPage2();
        bindListeners();
        attachFragment();
    }
}
