package com.ellelio.browser.homepage;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static com.ellelio.browser.homepage.HomepageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListAdapter;

import com.ellelio.browser.homepage.customlogo.LogoCache;
import com.ellelio.browser.homepage.customlogo.LogoItem2;
import com.ellelio.browser.homepage.customlogo.RecommendCategory;
import com.ellelio.browser.homepage.customlogo.RecommendView;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.browser.utils.DataCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoRecommendationsTest {

    @Before
    public void freshCache() {
        resetSingleton(DataCache.class, "instance");
        resetSingleton(LogoCache.class, "cache");
    }

    private static List<String> titles(ListAdapter adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((LogoItem2) adapter.getItem(i)).title);
        }
        return titles;
    }

    /** The add-logo panel's list: recommended sites from the server, the money-centre entry left out. */
    @Test
    public void recommendedSitesAreLoadedIntoTheList() {
        BackendServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendView view = new RecommendView(activity);

        view.loadCategory(null);

        waitUntil("recommended sites", () -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("每日新闻", "影视大全", "在线翻译"), titles(view.getAdapter()));
        LogoItem2 first = (LogoItem2) view.getAdapter().getItem(0);
        assertEquals(101, first.id);
        assertEquals("https://news.daily.example/", first.url);
    }

    /** One category's sites come from listdata with the category's id. */
    @Test
    public void aCategoryListsItsOwnSites() {
        BackendServer.ensureStarted();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendView view = new RecommendView(activity);
        RecommendCategory video = new RecommendCategory();
        video.id = 2;

        view.loadCategory(video);

        waitUntil("category sites", () -> view.getAdapter() != null && view.getAdapter().getCount() > 0);
        assertEquals(Arrays.asList("影视大全", "动漫频道"), titles(view.getAdapter()));
    }

    @Test
    public void answersAreUnwrappedAndMatchedToTheirRequest() {
        String body = "cb({\"cv\":\"42\",\"data\":[{\"id\":\"7\",\"url\":\"http://a.example/\",\"img\":\"i\","
                + "\"title\":\"A\",\"des\":\"d\",\"timestamp\":\"1\"},{\"id\":\"99990001\",\"url\":\"http://m.example/\","
                + "\"img\":\"i\",\"title\":\"M\",\"des\":\"d\",\"timestamp\":\"1\"}]});";

        List<LogoItem2> items = LogoCache.parseRecommendResponse(body, "42");
        assertEquals(1, items.size());
        assertEquals("A", items.get(0).title);

        assertNull(LogoCache.parseRecommendResponse(body, "43"));

        ConfigManager.getInstance().setMoneyCenterEnabled(true);
        assertEquals(2, LogoCache.parseRecommendResponse(body, "42").size());
    }
}
