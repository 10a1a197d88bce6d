package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.data.DataTestSupport;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.ui.homepage.CpuNovelActivity;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.view.TabPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The views' parts of the browser screen: the tab list, the quick-input keys, the address bar's list,
 * the bottom bar's content screens and the eye-care colours.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserViewsTest {

    private ActivityController<BrowserActivity> controller;

    private BrowserActivity startBrowser() {
        controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        idle();
        return controller.get();
    }

    /** The app's tab manager and settings outlive the screen; its onDestroy lets them go. */
    @After
    public void closeBrowser() {
        controller.pause().stop().destroy();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap after the app's 600 ms double-tap guard. */
    private static void tap(View view) {
        try {
            Thread.sleep(620);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        view.performClick();
        idle();
    }

    @Test
    public void tabListSwitchesAndClosesTabs() {
        BrowserActivity activity = startBrowser();
        // The touch slop the rows use is read a second after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TabViewManager tabs = TabViewManager.getInstance();
        tabs.openUrlInNewTab("http://b.example/", false, true);
        idle();
        assertEquals(2, tabs.getTabCount());

        tap(activity.findViewById(R.id.rl_multiwindow));
        View tabList = activity.findViewById(R.id.multi_window_view);
        assertTrue(tabList.isShown());
        ViewGroup rows = (ViewGroup) ((ViewGroup) ((ViewGroup) tabList).getChildAt(0)).getChildAt(0);
        assertEquals(2, rows.getChildCount());

        // A tap on the first row makes its tab the current one and closes the list.
        TabPage first = (TabPage) rows.getChildAt(0);
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        first.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertEquals(0, tabs.getCurrentIndex());
        assertFalse(tabList.isShown());

        // Its close button closes the second tab.
        tap(activity.findViewById(R.id.rl_multiwindow));
        rows.getChildAt(1).findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, tabs.getTabCount());
        assertEquals(1, rows.getChildCount());

        // Closing the last tab, on a page, shows the home page without the address bar.
        tabs.loadUrl("http://first.example/a", BrowserActivity.OPEN_MODE_1);
        idle();
        tap(activity.findViewById(R.id.rl_multiwindow));
        rows.getChildAt(0).findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tabs.isHomePage());
        assertFalse(activity.findViewById(R.id.toolbar_top).isShown());

        // Its new-tab button opens a tab on the home page, which becomes the current one.
        tap(activity.findViewById(R.id.rl_multiwindow));
        tap(tabList.findViewById(R.id.multi_window_new_tab));
        assertEquals(2, tabs.getTabCount());
        assertEquals(1, tabs.getCurrentIndex());
        assertTrue(tabs.isHomePage());
        assertFalse(tabList.isShown());
        assertEquals("2", ((TextView) activity.findViewById(R.id.multiwindow_size)).getText().toString());

        // A swipe that goes on past the row's edge closes that tab too.
        tap(activity.findViewById(R.id.rl_multiwindow));
        TabPage second = (TabPage) rows.getChildAt(1);
        float past = second.getWidth() + 60;
        second.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, past, 10, 0));
        second.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, past, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, tabs.getTabCount());
    }

    @Test
    public void quickInputKeysTypeIntoTheSearchPanel() {
        BrowserActivity activity = startBrowser();
        tap(activity.findViewById(R.id.search_box));
        EditText input = activity.findViewById(R.id.search_frame).findViewById(R.id.edit_text);
        input.setText("www");
        input.setSelection(3);

        View quickInput = activity.findViewById(R.id.quick_input);
        quickInput.findViewById(R.id.com).performClick();
        quickInput.findViewById(R.id.slash).performClick();

        assertEquals("www.com/", input.getText().toString());
    }

    @Test
    public void addressBarListOpensFindInPage() {
        BrowserActivity activity = startBrowser();
        TabViewManager.getInstance().loadUrl("http://a.example/", BrowserActivity.OPEN_MODE_1);
        idle();

        tap(activity.findViewById(R.id.tool_bar_more));
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) list.getContentView();
        String find = activity.getString(R.string.menu_item_search);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (find.equals(((TextView) items.getChildAt(i)).getText().toString())) {
                items.getChildAt(i).performClick();
            }
        }
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_page_top).getVisibility());
        assertTrue(activity.findViewById(R.id.edit_text_search_page).hasFocus());
    }

    /** The content screens (the bottom bar's novels) store the user id they make, for every later screen. */
    @Test
    public void contentScreenStoresItsUserId() {
        BrowserActivity activity = startBrowser();
        tap(activity.findViewById(R.id.tab_self));
        Robolectric.buildActivity(CpuNovelActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        assertEquals(16, ConfigManager.getInstance().getBdOuterId().length());
    }

    /** The main menu, its function menu, eye care, then the colour. */
    private static void pickEyeColour(BrowserActivity activity, int colour) {
        for (int id : new int[] {R.id.rl_menu, R.id.btn_function, R.id.btn_eye, colour}) {
            tap(activity.findViewById(id));
        }
    }

    /** Eye care: the colour kept from the last run paints pages from the start, each colour its own; the default empties the page's style. */
    @Test
    public void eyeColoursPaintThePage() throws Exception {
        // the last run saved the stand-in's style file (as the rule-file check does) and chose pink
        Files.copy(new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/config/eyemode.dat").toPath(),
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "eyemode.dat").toPath());
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("EYE_MODE", 2).commit();
        ConfigManager.getInstance().loadAll();
        DataTestSupport.resetSingleton(NightModeManager.class, "instance");
        // the history the finished pages go to is open, as after the privacy agreement
        HistoryManager.getInstance().init(RuntimeEnvironment.getApplication());
        BrowserActivity activity = startBrowser();
        for (int i = 0; i < 40 && NightModeManager.getInstance().getStyle().isEmpty(); i++) {
            Thread.sleep(50);
        }
        TabViewManager tabs = TabViewManager.getInstance();
        tabs.loadUrl("http://a.example/", BrowserActivity.OPEN_MODE_1);
        WebView webView = (WebView) tabs.getCurrentTab().getView();
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://a.example/");
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("background-color:#F8DCE0"));

        pickEyeColour(activity, R.id.btn_eye_yellow);
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("background-color:#F6EEC8"));

        // back to the default: the open page's style is emptied
        pickEyeColour(activity, R.id.btn_eye_default);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("s.textContent=\"\";})()"));
    }
}
