package com.ellelio.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.manager.TabViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/**
 * Find in page: what is typed in the find bar is searched in the current page, next/previous move
 * through the matches, the bar shows "i/n", and closing clears the matches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FindInPageTest.FindRecordingWebView.class)
public class FindInPageTest {

    @After
    public void closeBrowser() {
        ShellTestSupport.finishBrowser();
    }

    /** Robolectric's WebView with the find calls recorded. */
    @Implements(WebView.class)
    public static class FindRecordingWebView extends ShadowWebView {
        String lastFind;
        WebView.FindListener findListener;
        int next;
        int previous;
        int clearMatches;

        @Implementation
        protected void setFindListener(WebView.FindListener listener) {
            findListener = listener;
        }

        @Implementation
        protected void findAllAsync(String find) {
            lastFind = find;
        }

        @Implementation
        protected void findNext(boolean forward) {
            if (forward) {
                next++;
            } else {
                previous++;
            }
        }

        @Implementation
        protected void clearMatches() {
            clearMatches++;
        }
    }

    @Test
    public void findBarSearchesTheCurrentPage() {
        BrowserActivity activity = ShellTestSupport.startBrowser();
        TabViewManager.getInstance().loadUrl("http://a.example/", BrowserActivity.OPEN_MODE_1);
        ShellTestSupport.playPageLoad("http://a.example/", "A");
        FindRecordingWebView web = Shadow.extract(ShellTestSupport.currentWebView());

        activity.showPageSearch();
        ((EditText) activity.findViewById(R.id.edit_text_search_page)).setText("news");
        ShellTestSupport.idle();
        assertEquals("news", web.lastFind);

        web.findListener.onFindResultReceived(1, 3, true);
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.search_page_result_tv)).getText().toString());

        ShellTestSupport.tap(activity.findViewById(R.id.search_page_next_layout));
        ShellTestSupport.tap(activity.findViewById(R.id.search_page_prev_layout));
        assertEquals(1, web.next);
        assertEquals(1, web.previous);

        int cleared = web.clearMatches;
        ShellTestSupport.tap(activity.findViewById(R.id.tv_close_search_page));
        assertTrue(web.clearMatches > cleared);
    }
}
