package com.ellelio.browser.data;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static com.ellelio.browser.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.searchengine.bean.SearchEngineVo;
import com.ellelio.browser.testing.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchEngineTest {

    @Before
    public void setUp() {
        resetSingleton(SearchEngineManager.class, "instance");
    }

    private static List<String> names(List<SearchEngineVo> engines) {
        List<String> names = new ArrayList<>();
        for (SearchEngineVo vo : engines) {
            names.add(vo.getEngineFlag());
        }
        return names;
    }

    /** With nothing stored, the bundled list is used; the selected engine builds the search URL. */
    @Test
    public void engineListFromTheAssetBuildsSearchUrls() throws Exception {
        SearchEngineManager manager = SearchEngineManager.getInstance();

        List<SearchEngineVo> engines = manager.getEngineList();
        assertEquals(java.util.Arrays.asList("baidu", "shenma", "bing", "sougou", "haosou"), names(engines));

        ConfigManager.getInstance().applySearchEngine(0);
        assertEquals("https://m.baidu.com/s?from=1&word=a+b%26c", manager.buildSearchUrl("a b&c"));
        ConfigManager.getInstance().applySearchEngine(1);
        assertEquals("https://m.sm.cn/s?q=%E5%A4%A9%E6%B0%94", manager.buildSearchUrl("天气"));
        assertTrue(manager.isSearchUrl("https://m.sm.cn/s?q=abc"));
        assertFalse(manager.isSearchUrl("https://m.baidu.com/s?from=1&word=abc"));
    }

    /** init asks the server for its list: a new version replaces the bundled one, picks the
     *  server's default engine and is kept for the next start. */
    @Test
    public void serverListReplacesTheBundledOne() throws Exception {
        BackendServer.ensureStarted();
        ConfigManager.getInstance().applySearchEngine(0);
        SearchEngineManager manager = SearchEngineManager.getInstance();

        manager.init();
        waitUntil("engine list from the server", () -> "20240601".equals(ConfigManager.getInstance().getSearchEngineV()));

        assertEquals(java.util.Arrays.asList("baidu", "sm", "bing", "sogou"), names(manager.getEngineList()));
        assertEquals(1, ConfigManager.getInstance().getSearchEngine());
        assertEquals("https://m.sm.cn/s?q=news", manager.buildSearchUrl("news"));

        resetSingleton(SearchEngineManager.class, "instance");
        assertEquals(4, SearchEngineManager.getInstance().getEngineList().size());
    }

    /** Search result pages of any engine count as searches; other pages of its host do not. */
    @Test
    public void hasHistoryForKnowsSearchPages() throws Exception {
        SearchEngineManager manager = SearchEngineManager.getInstance();
        assertTrue(manager.hasHistoryFor("https://m.baidu.com/s?from=1&word=weather"));
        assertTrue(manager.hasHistoryFor("https://cn.bing.com/search?q=weather"));
        assertFalse(manager.hasHistoryFor("https://news.example/q=1"));
    }
}
