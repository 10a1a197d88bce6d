package com.ellelio.browser.data;

import static com.ellelio.browser.data.DataTestSupport.drainWorker;
import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static com.ellelio.browser.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ellelio.browser.R;
import com.ellelio.browser.history.HistoryClickListener;
import com.ellelio.browser.history.HistoryDbHelper;
import com.ellelio.browser.history.HistoryEntry;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.history.HistoryView;
import com.ellelio.browser.manager.ConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import a.a.b.suggest.SuggestItem;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private HistoryManager manager;

    @Before
    public void setUp() {
        resetSingleton(HistoryManager.class, "sInstance");
        resetSingleton(HistoryDbHelper.class, "instance");
        manager = HistoryManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        drainWorker();
        manager.destroy();
    }

    private List<HistoryEntry> history() {
        AtomicReference<List<HistoryEntry>> result = new AtomicReference<>();
        manager.queryHistory(200, result::set);
        drainWorker();
        return result.get();
    }

    private List<String> searches() {
        AtomicReference<List<SuggestItem>> result = new AtomicReference<>();
        manager.querySearchHistory(200, result::set);
        drainWorker();
        List<String> texts = new ArrayList<>();
        for (SuggestItem item : result.get()) {
            texts.add(item.text);
        }
        return texts;
    }

    /** A finished page is recorded, listed by the history query, and shown on the history page. */
    @Test
    public void visitedPageIsRecordedAndShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HistoryView view = new HistoryView(activity);
        view.setup(new HistoryClickListener() {
            @Override
            public void onCheckedChange() {
            }

            @Override
            public void onClick(String url) {
            }
        }, () -> { }, editing -> { }, HistoryView.MODE_DEFAULT);

        manager.recordVisit("https://news.example/today", "Today's news", 1);

        List<HistoryEntry> list = history();
        assertEquals(1, list.size());
        assertEquals("https://news.example/today", list.get(0).url);
        assertEquals("Today's news", list.get(0).title);
        StickyListHeadersListView listView = (StickyListHeadersListView) view.findViewById(R.id.list);
        waitUntil("history page shows the visit", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        assertEquals("Today's news", ((HistoryEntry) listView.getAdapter().getItem(0)).title);
        assertEquals("Today's news", manager.queryTitle("https://news.example/today"));
        view.unregisterObserver();
    }

    /** Searches are stored and listed once per text; clearing them empties the list. */
    @Test
    public void searchHistoryListsEachTextOnceAndClears() {
        manager.addSearchHistory("weather");
        manager.addSearchHistory("news");
        manager.addSearchHistory("weather");

        List<String> texts = searches();
        assertEquals(2, texts.size());
        assertEquals(new HashSet<>(java.util.Arrays.asList("weather", "news")), new HashSet<>(texts));

        manager.deleteAllSearchHistory();
        assertTrue(searches().isEmpty());
    }

    /** In privacy mode neither visits nor searches are kept. */
    @Test
    public void privacyModeKeepsNothing() {
        ConfigManager.getInstance().setPrivacyMode(true);
        try {
            manager.recordVisit("https://news.example/today", "Today's news", 1);
            manager.addSearchHistory("weather");
            assertTrue(history().isEmpty());
            assertTrue(searches().isEmpty());
        } finally {
            ConfigManager.getInstance().setPrivacyMode(false);
        }
    }

    /** The long-press delete removes that row; clearing all removes the rest. */
    @Test
    public void deleteByIdAndClearAll() {
        manager.recordVisit("https://a.example/", "A", 1);
        manager.recordVisit("https://b.example/", "B", 1);
        List<HistoryEntry> list = history();
        assertEquals(2, list.size());

        manager.deleteHistoryById(list.get(0).id);
        List<HistoryEntry> left = history();
        assertEquals(1, left.size());
        assertEquals(list.get(1).id, left.get(0).id);

        manager.deleteAllHistory();
        assertTrue(history().isEmpty());
    }
}
