package com.ellelio.browser.shell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.manager.TabViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * A swipe from the left edge of a page goes back (here: from the tab's first page to the home
 * page), through the page's gesture handling and the swipe arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeNavigationTest {

    @After
    public void closeBrowser() {
        ShellTestSupport.finishBrowser();
    }

    private static void touch(WebView view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 300f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipeFromLeftEdgeGoesBack() {
        ShellTestSupport.startBrowser();
        TabViewManager tabs = TabViewManager.getInstance();
        tabs.loadUrl("http://swipe.example/", BrowserActivity.OPEN_MODE_1);
        ShellTestSupport.playPageLoad("http://swipe.example/", "Swipe");
        WebView webView = ShellTestSupport.currentWebView();
        assertFalse(tabs.isHomePage());

        touch(webView, MotionEvent.ACTION_DOWN, 2f);
        touch(webView, MotionEvent.ACTION_MOVE, 150f);
        touch(webView, MotionEvent.ACTION_MOVE, 300f);
        touch(webView, MotionEvent.ACTION_UP, 300f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(tabs.isHomePage());
    }
}
