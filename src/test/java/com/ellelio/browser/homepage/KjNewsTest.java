package com.ellelio.browser.homepage;

import static com.ellelio.browser.homepage.HomepageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.feed.KjNewsArticleAdapter;
import com.ellelio.browser.homepage.navigation.HomeFragmentPagerAdapter;
import com.ellelio.browser.model.bean.KjNewsArticle;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.browser.ui.homepage.FeedRecommendFragment;
import com.ellelio.browser.view.MultiImageViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The home page's news: a tab's pages come from the news server into its list, until one is empty;
 * pulling the list down starts again from the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class KjNewsTest {

    /** The fragment's news list adapter, once its view is there. */
    private static KjNewsArticleAdapter adapter(FeedRecommendFragment fragment) {
        return fragment.getView() == null ? null
                : (KjNewsArticleAdapter) ((RecyclerView) fragment.getView().findViewById(R.id.homeRecycleView)).getAdapter();
    }

    @Test
    public void firstNewsTabLoadsItsColumnFromTheServer() {
        BackendServer.ensureStarted();
        BrowserActivity activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.id_uc_news_content);
        FeedRecommendFragment shehui = (FeedRecommendFragment) ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(0);

        waitUntil("news list", () -> adapter(shehui) != null && adapter(shehui).getData().size() > 0);

        KjNewsArticleAdapter adapter = adapter(shehui);
        assertEquals(3, adapter.getData().size());
        KjNewsArticle first = adapter.getData().get(0);
        assertEquals("城市公交新增夜间线路", first.getTitle());
        assertEquals("https://news.daily.example/shehui/1001.html", first.getUrl());
        assertEquals(1, first.getItemType());
        assertEquals(5, adapter.getData().get(1).getItemType());

        // Pulling the list down loads the column again from its first page.
        SwipeRefreshLayout refresh = shehui.getView().findViewById(R.id.homeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil("news list refreshed", () -> !refresh.isRefreshing());
        assertEquals(3, adapter.getData().size());
        assertEquals("城市公交新增夜间线路", adapter.getData().get(0).getTitle());

        // The next tab's two articles leave its load-more footer in view: the next page comes back
        // empty (the column has run out), and the footer goes and asks no more.
        FeedRecommendFragment yule = (FeedRecommendFragment) ((HomeFragmentPagerAdapter) pager.getAdapter()).getItem(1);
        waitUntil("end of the next tab's news", () -> adapter(yule) != null && adapter(yule).getData().size() == 2
                && adapter(yule).getLoadMoreViewCount() == 0);
        assertEquals(2, adapter(yule).getItemCount());
    }

    /** A news item's images: three in a row, then four in two rows of two, each row flush left. */
    @Test
    public void aReusedImageStartingARowHasNoGapBeforeIt() {
        MultiImageViewLayout grid = new MultiImageViewLayout(Robolectric.buildActivity(Activity.class).setup().get());
        int measuredWidth = MultiImageViewLayout.containerWidth;
        MultiImageViewLayout.containerWidth = 1080;
        try {
            grid.setList(Arrays.asList("/news/1.jpg", "/news/2.jpg", "/news/3.jpg"));
            grid.setList(Arrays.asList("/news/1.jpg", "/news/2.jpg", "/news/3.jpg", "/news/4.jpg"));
            View secondRowStart = ((ViewGroup) grid.getChildAt(1)).getChildAt(0);
            assertEquals(0, ((LinearLayout.LayoutParams) secondRowStart.getLayoutParams()).leftMargin);
        } finally {
            MultiImageViewLayout.containerWidth = measuredWidth;
        }
    }
}
