package com.ellelio.browser.homepage;

import static com.ellelio.browser.homepage.HomepageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.feed.KjNewsArticleAdapter;
import com.ellelio.browser.homepage.navigation.HomeFragmentPagerAdapter;
import com.ellelio.browser.model.bean.KjNewsArticle;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.browser.ui.homepage.FeedRecommendFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home page's news: the first tab's page comes from the news server into its list. */
@RunWith(RobolectricTestRunner.class)
public class KjNewsTest {

    @Test
    public void firstNewsTabLoadsItsColumnFromTheServer() {
        BackendServer.ensureStarted();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.id_uc_news_content);
        FeedRecommendFragment shehui = (FeedRecommendFragment) ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(0);

        waitUntil("news list", () -> shehui.getView() != null
                && ((RecyclerView) shehui.getView().findViewById(R.id.homeRecycleView)).getAdapter() != null
                && ((KjNewsArticleAdapter) ((RecyclerView) shehui.getView().findViewById(R.id.homeRecycleView)).getAdapter()).getData().size() > 0);

        KjNewsArticleAdapter adapter = (KjNewsArticleAdapter) ((RecyclerView) shehui.getView().findViewById(R.id.homeRecycleView)).getAdapter();
        assertEquals(3, adapter.getData().size());
        KjNewsArticle first = adapter.getData().get(0);
        assertEquals("城市公交新增夜间线路", first.getTitle());
        assertEquals("https://news.daily.example/shehui/1001.html", first.getUrl());
        assertEquals(1, first.getItemType());
        assertEquals(5, adapter.getData().get(1).getItemType());
    }
}
