/*
 * Base activity for screens that host a KsFeedPage fragment. Subclasses assign the protected
 * feedPage, then call bindListeners and attach the page's fragment themselves. Back presses go to
 * the feed page first and reach the default activity handling only when the page does not consume
 * them. The share button callback opens TestMediaShareActivity with the clicked video id.
 */
package com.ellelio.browser.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.ellelio.browser.share.ShareParams;
import com.ellelio.browser.share.TestMediaShareActivity;
import com.kwad.sdk.api.KsContentPage;
import com.kwad.sdk.api.KsFeedPage;

/**
 * 广告SDK基类，提供广告页的监听器，和返回逻辑。
 * 具体使用参考类 {@link TestFeedPageSimpleActivity}
 */
public abstract class TestBaseFeedPageActivity extends FragmentActivity {
    /**
     * Set by subclasses in onCreate and null until then. onBackPressed tolerates null, but
     * bindListeners does not.
     */
    protected KsFeedPage feedPage;

    @Override
    public void onBackPressed() {
        // A true return means the page handled the press itself, so the activity is not finished.
        if (feedPage != null && feedPage.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onInitExtra();
    }


    /**
     * Must run after feedPage is assigned, since it dereferences the field directly. The page
     * callbacks and the video callbacks do nothing, so only the share listener has an effect.
     */
    protected void bindListeners() {
        feedPage.setPageListener(new KsContentPage.PageListener() {
            @Override
            public void onPageEnter(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPageLeave(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPagePause(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onPageResume(KsContentPage.ContentItem contentItem) {

            }
        });

        feedPage.setVideoListener(new KsContentPage.VideoListener() {
            @Override
            public void onVideoPlayCompleted(KsContentPage.ContentItem contentItem) {

            }

            @Override
            public void onVideoPlayError(KsContentPage.ContentItem contentItem, int what, int extra) {

            }

            @Override
            public void onVideoPlayPaused(KsContentPage.ContentItem contentItem) {
                //当播放器暂停会收到
            }

            @Override
            public void onVideoPlayResume(KsContentPage.ContentItem contentItem) {
                //当播放器恢复会收到
            }

            @Override
            public void onVideoPlayStart(KsContentPage.ContentItem contentItem) {
                //当播放器开始播放会收到
            }
        });

        feedPage.setShareListener(new KsContentPage.KsShareListener() {
            @Override
            public void onClickShareButton(String videoId) {
                // Wraps the clicked video id in ShareParams and passes a fixed numeric id
                // alongside it.
                TestMediaShareActivity.launch(TestBaseFeedPageActivity.this,
                        7780000293L,
                        new ShareParams(videoId));
            }
        });
    }

    private void onInitExtra() {
    }
}
