/*
 * Shows a KsContentPage. onCreate inflates the layout, loads the page for a fixed scene, registers
 * the base class listeners and then puts the page's fragment into R.id.container. Each of these
 * steps needs the one before it.
 */
package com.ellelio.browser.activity;

import android.os.Bundle;

import com.ellelio.browser.R;
import com.ellelio.browser.base.TestBaseContentPageActivity;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsScene;

public class TestContentAllianceActivity extends TestBaseContentPageActivity {

    private void loadContentPage2() {
        KsScene mContentPageScene = new KsScene.Builder(7780000010L)
                .promoteId("1001")
                .setBackUrl("ksad://returnback")
                .build();
        // Stores the result in the inherited contentPage field, which bindListeners and
        // onBackPressed read.
        contentPage = KsAdSDK.getLoadManager().loadContentPage(mContentPageScene);
    }

    private void attachFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, contentPage.getFragment())
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_activity_content_page);
        loadContentPage2();
        bindListeners();
        attachFragment();
    }
}
