package com.ellelio.browser.shell;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.search.SearchEngineManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What the browser opens from the intent that starts it or reaches it later.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchIntentTest {

    @After
    public void closeBrowser() {
        ShellTestSupport.finishBrowser();
    }

    @Test
    public void gotoExtraOpensTheAddress() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://c.example/page"));
        intent.putExtra(BrowserActivity.GOTO_EXTRA, "http://c.example/page");
        intent.putExtra(BrowserActivity.TYPE_FROM_EXTRA, BrowserActivity.OPEN_MODE_0);
        ShellTestSupport.startBrowser(intent);

        assertEquals("http://c.example/page", ShellTestSupport.lastLoadedUrl());
    }

    @Test
    public void webSearchOpensTheEngineSearch() throws Exception {
        Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
        intent.putExtra(SearchManager.QUERY, "robolectric");
        ShellTestSupport.startBrowser(intent);

        assertEquals(SearchEngineManager.getInstance().buildSearchUrl("robolectric"),
                ShellTestSupport.lastLoadedUrl());
    }

    @Test
    public void savedPageOpensOnFirstLaunchToo() {
        Intent intent = new Intent(BrowserActivity.LOAD_SAVED_PAGE_ACTION);
        intent.putExtra(BrowserActivity.LOAD_SAVED_PAGE_DATA_EXTRA, "/data/pages/saved.mht");
        ShellTestSupport.startBrowser(intent);

        assertEquals("file:///data/pages/saved.mht", ShellTestSupport.lastLoadedUrl());
    }

    @Test
    public void newIntentRewritesGoogleHkAddressIntoASearch() throws Exception {
        ShellTestSupport.startBrowser();

        String prefix = RuntimeEnvironment.getApplication().getString(R.string.url_google_hk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.putExtra(BrowserActivity.GOTO_EXTRA, prefix + "kittens");
        ShellTestSupport.newIntent(intent);

        assertEquals(SearchEngineManager.getInstance().buildSearchUrl("kittens"),
                ShellTestSupport.lastLoadedUrl());
    }
}
