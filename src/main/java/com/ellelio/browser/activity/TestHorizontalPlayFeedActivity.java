/*
 * Hosts a horizontally played feed page with the mini window option turned on. It logs video
 * events and external view add and remove requests under the HorizontalFeed tag. Unlike the other
 * feed screens, it keeps its own feedPage field and back handling instead of using a base class.
 * onCreate inflates the layout before loading, so R.id.container exists when the fragment is
 * attached.
 */
package com.ellelio.browser.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.ellelio.browser.R;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsHorizontalFeedPage;
import com.kwad.sdk.api.KsScene;

public class TestHorizontalPlayFeedActivity extends FragmentActivity {
    private final static String TAG = "HorizontalFeed";
    private KsHorizontalFeedPage feedPage;

    private void attachFragment() {
        // commitAllowingStateLoss lets the replace run even after the activity's state has been
        // saved, at the cost that the transaction may not be restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, feedPage.getFragment())
                .commitAllowingStateLoss();
    }

    /**
     * Called from loadHorizontalFeed right after the page is loaded, because both setters need a
     * non-null feedPage.
     */
    private void initListener() {
        feedPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {
                Log.d(TAG, "onVideoPlayCompleted item=" + contentItem);
            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {
                Log.d(TAG, "onVideoPlayError item=" + contentItem);
            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                Log.d(TAG, "onVideoPlayPaused item=" + contentItem);
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                Log.d(TAG, "onVideoPlayResume item=" + contentItem);
            }

            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                Log.d(TAG, "onVideoPlayStart item=" + contentItem);
            }
        });

        // Both callbacks only log, and the passed ViewGroup is not used.
        feedPage.setExternalViewControlListener(new KsContentPage.ExternalViewControlListener() {
            @Override
            public void addView(ViewGroup viewGroup) {
                Log.d(TAG, "addView");
            }

            @Override
            public void removeView(ViewGroup viewGroup) {
                Log.d(TAG, "removeView");
            }
        });
    }

    private void loadHorizontalFeed() {
        KsScene feedPageScene = new KsScene.Builder(7780000006L)
                .build();
        //设置需要显示“小窗”
        feedPageScene.needShowMiniWindow(true);
        // The mini window flag is set on the scene before this call, so the loaded page receives
        // it.
        feedPage = KsAdSDK.getLoadManager().loadHorizontalPlayFeedPage(feedPageScene);
        initListener();
    }

    @Override
    public void onBackPressed() {
        // If the page consumes the press, the activity stays open; otherwise the default back
        // handling runs.
        if (feedPage != null && feedPage.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_content_feed_page);
        loadHorizontalFeed();
        attachFragment();
    }
}
