package com.ellelio.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.search.SearchEngineManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home page's search box opens the search panel; what is typed there loads in the current
 * tab's WebView, an address as an address and words as the engine's search; the bottom toolbar's
 * back, forward and home act on the tab.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    @After
    public void closeBrowser() {
        ShellTestSupport.finishBrowser();
    }

    /** Types text into the search panel opened from the home page and presses its button. */
    private static void typeInSearchPanel(BrowserActivity activity, String text) {
        ShellTestSupport.tap(activity.findViewById(R.id.search_box));
        EditText input = activity.findViewById(R.id.search_frame).findViewById(R.id.edit_text);
        input.setText(text);
        ShellTestSupport.tap(activity.findViewById(R.id.search_frame).findViewById(R.id.btn_search));
    }

    @Test
    public void typedAddressLoadsWithSchemeInCurrentTab() {
        BrowserActivity activity = ShellTestSupport.startBrowser();

        typeInSearchPanel(activity, "example.com");

        assertEquals("http://example.com", ShellTestSupport.lastLoadedUrl());
        assertFalse(TabViewManager.getInstance().isHomePage());
        assertTrue(activity.findViewById(R.id.content_frame).isShown());

        // the address bar follows the page: stop while loading, then refresh and the title
        WebView webView = ShellTestSupport.currentWebView();
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://example.com/", null);
        ShellTestSupport.idle();
        assertTrue(activity.findViewById(R.id.btn_stop).isShown());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "Example Domain");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://example.com/");
        ShellTestSupport.idle();
        assertTrue(activity.findViewById(R.id.btn_refresh).isShown());
        assertEquals("Example Domain", ((TextView) activity.findViewById(R.id.text_url)).getText().toString());
    }

    @Test
    public void typedWordsLoadTheEngineSearch() throws Exception {
        BrowserActivity activity = ShellTestSupport.startBrowser();

        typeInSearchPanel(activity, "weather today");

        assertEquals(SearchEngineManager.getInstance().buildSearchUrl("weather today"),
                ShellTestSupport.lastLoadedUrl());
    }

    @Test
    public void backForwardAndHomeActOnTheTab() {
        BrowserActivity activity = ShellTestSupport.startBrowser();
        TabViewManager tabs = TabViewManager.getInstance();
        tabs.loadUrl("http://a.example/", BrowserActivity.OPEN_MODE_1);
        ShellTestSupport.playPageLoad("http://a.example/", "A");
        WebView webView = ShellTestSupport.currentWebView();

        // refresh reloads the page
        ShellTestSupport.tap(activity.findViewById(R.id.btn_refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // back from the tab's first page: the home page, without the address bar
        ShellTestSupport.tap(activity.findViewById(R.id.rl_backward));
        assertTrue(tabs.isHomePage());
        assertFalse(activity.findViewById(R.id.toolbar_top).isShown());
        // forward: the page again
        ShellTestSupport.tap(activity.findViewById(R.id.rl_forward));
        assertFalse(tabs.isHomePage());
        assertEquals("http://a.example/", tabs.getCurrentUrl());

        // a second page: back goes back in the WebView
        tabs.loadUrl("http://b.example/", BrowserActivity.OPEN_MODE_1);
        ShellTestSupport.playPageLoad("http://b.example/", "B");
        shadowOf(webView).setCanGoBack(true);
        ShellTestSupport.tap(activity.findViewById(R.id.rl_backward));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());

        // home
        ShellTestSupport.tap(activity.findViewById(R.id.rl_home));
        assertTrue(tabs.isHomePage());
        assertTrue(activity.findViewById(R.id.home_frame).isShown());
    }

    @Test
    public void tipReopensThePageOpenWhenTheBrowserLastEnded() {
        ConfigManager.getInstance().setTabList(
                "{\"current\":0,\"tabs\":[{\"url\":\"http://last.example/\",\"title\":\"Last\"}]}");
        BrowserActivity activity = ShellTestSupport.startBrowser();

        ShellTestSupport.tap(activity.findViewById(R.id.tv_bottom_tip_setting));

        assertEquals("http://last.example/", ShellTestSupport.lastLoadedUrl());
    }
}
