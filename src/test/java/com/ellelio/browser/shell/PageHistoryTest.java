package com.ellelio.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.history.HistoryEntry;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.jni.NativeManager;
import com.ellelio.browser.listener.HistoryQueryListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A finished page lands in the history with its title and among the search panel's address
 * matches; in privacy mode nothing is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PageHistoryTest {

    @After
    public void closeBrowser() {
        ShellTestSupport.finishBrowser();
    }

    /** The history entries of a URL. */
    private static List<HistoryEntry> historyOf(String url) throws Exception {
        final List<HistoryEntry> result = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // the write is queued on the worker before this query
        Thread.sleep(300);
        HistoryManager.getInstance().queryHistory(50, new HistoryQueryListener() {
            @Override
            public void notifyQueryResult(List<HistoryEntry> list) {
                if (list != null) {
                    for (HistoryEntry entry : list) {
                        if (url.equals(entry.url)) {
                            result.add(entry);
                        }
                    }
                }
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void finishedPageIsRecordedUnlessPrivacyMode() throws Exception {
        ShellTestSupport.startBrowser();
        TabViewManager tabs = TabViewManager.getInstance();

        tabs.loadUrl("http://visit.example/", BrowserActivity.OPEN_MODE_1);
        ShellTestSupport.playPageLoad("http://visit.example/", "Page A");
        List<HistoryEntry> entries = historyOf("http://visit.example/");
        assertEquals(1, entries.size());
        assertEquals("Page A", entries.get(0).title);
        assertEquals("[{\"title\":\"Page A\",\"url\":\"http:\\/\\/visit.example\\/\"}]",
                NativeManager.addressInput("visit".getBytes("UTF-8")));

        ConfigManager.getInstance().setPrivacyMode(true);
        ShellTestSupport.idle();
        tabs.loadUrl("http://private-visit.example/", BrowserActivity.OPEN_MODE_1);
        ShellTestSupport.playPageLoad("http://private-visit.example/", "Private");
        assertEquals(0, historyOf("http://private-visit.example/").size());
        assertEquals("[]", NativeManager.addressInput("private".getBytes("UTF-8")));
        ConfigManager.getInstance().setPrivacyMode(false);
    }
}
