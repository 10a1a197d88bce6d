package com.ellelio.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.adapter.BaiduNewsArticleAdapter;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.browser.ui.homepage.FeedRecommendBaiduNewsFragment;
import com.pelvodex.gamead.activity.MmyGameWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Screens that nothing routes to, opened the way their code is started. */
@RunWith(RobolectricTestRunner.class)
public class UnroutedScreensTest {

    @Test
    public void gameScreenWithNoStoredUrlSaysSo() {
        MmyGameWebActivity activity = Robolectric.buildActivity(MmyGameWebActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("url获取失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void baiduNewsFeedAsksTheSdkAndShowsAnEmptyList() {
        BackendServer.ensureStarted();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        FeedRecommendBaiduNewsFragment feed = new FeedRecommendBaiduNewsFragment();
        feed.setType(1001);
        feed.initBaiduCore(activity);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, feed).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = feed.requireView().findViewById(R.id.homeRecycleView);
        assertTrue(list.getAdapter() instanceof BaiduNewsArticleAdapter);
        assertEquals(0, ((BaiduNewsArticleAdapter) list.getAdapter()).getData().size());
        assertEquals(0, list.getChildCount());
    }
}
