/*
 * Base activity for screens that host a KsContentPage. It extends TestBaseActivity, so the status
 * bar setup runs first in onCreate. Subclasses assign contentPage, call bindListeners and attach
 * the page fragment. Back presses go to the page before the default handling, and the share button
 * opens TestMediaShareActivity with the clicked video id.
 */
package com.ellelio.browser.base;

import android.os.Bundle;

import com.ellelio.browser.share.ShareParams;
import com.ellelio.browser.share.TestMediaShareActivity;
import com.kwad.sdk.api.KsContentPage;

/**
 * 广告SDK基类，提供广告页的监听器，和返回逻辑。
 * 具体使用参考类 {@link com.ellelio.browser.activity.TestContentAllianceActivity}
 */
public abstract class TestBaseContentPageActivity extends TestBaseActivity {
    /**
     * Null until a subclass loads the page. onBackPressed checks for null, but bindListeners does
     * not.
     */
    protected KsContentPage contentPage;

    /**
     * Call only after contentPage is set. The page and video callbacks do nothing, so this method
     * has an effect only through the share listener.
     */
    protected void bindListeners() {
        contentPage.setPageListener(new KsContentPage.PageListener() {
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

        contentPage.setVideoListener(new KsContentPage.VideoListener() {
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

        contentPage.setShareListener(new KsContentPage.KsShareListener() {
            @Override
            public void onClickShareButton(String videoId) {
                // Uses the same fixed id that TestContentAllianceActivity passes to its scene
                // builder, together with the clicked video id.
                TestMediaShareActivity.launch(TestBaseContentPageActivity.this,
                        7780000010L,
                        new ShareParams(videoId));
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (contentPage != null && contentPage.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onInitExtra is empty, so this call has no effect.
        onInitExtra();
    }

    private void onInitExtra() {
    }
}
