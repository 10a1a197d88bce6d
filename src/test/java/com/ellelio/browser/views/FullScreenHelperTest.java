package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.OverlayController;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.view.FullScreenButton;
import com.ellelio.browser.view.FullScreenCallback;
import com.ellelio.browser.view.FullScreenHelper;
import com.ellelio.browser.view.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Full screen: the bars go, the floating button brings them back, a touch on the page hides them. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenHelperTest {

    /** A bar that is either shown or hidden. */
    static class Bar implements OverlayController {
        boolean shown = true;

        @Override
        public void show() {
            shown = true;
        }

        @Override
        public void hideOverlay() {
            shown = true;
        }

        @Override
        public void reset() {
            shown = false;
        }

        @Override
        public void cancel() {
            shown = false;
        }

        @Override
        public boolean isShowing() {
            return shown;
        }
    }

    @Test
    public void buttonAndTouchSwitchTheBarsInFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        FullScreenButton button = new FullScreenButton(activity);
        button.setId(R.id.full_screen_btn);
        root.addView(button, new RelativeLayout.LayoutParams(100, 100));
        View progress = new View(activity);
        progress.setId(R.id.fullscreen_progress);
        root.addView(progress);
        View findBar = new FrameLayout(activity);
        findBar.setId(R.id.search_page_top);
        root.addView(findBar);
        for (int id : new int[]{R.id.edit_text_search_page, R.id.search_control_layout, R.id.search_page_prev_layout,
                R.id.search_page_prev_iv, R.id.search_page_next_layout, R.id.search_page_next_iv,
                R.id.tv_close_search_page, R.id.search_page_result_tv, R.id.clear_search_tv, R.id.search_input_layout}) {
            View v = id == R.id.edit_text_search_page ? new EditText(activity) : new android.widget.TextView(activity);
            v.setId(id);
            root.addView(v);
        }
        FrameLayout content = new FrameLayout(activity);
        root.addView(content, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        SearchBar searchBar = new SearchBar(activity, new FullScreenCallback() {
            public void onShow() {
            }

            public void onHide() {
            }

            public void onRefresh() {
            }

            public void onUrlChanged(String url) {
            }
        }, content);

        ConfigManager.getInstance().applyFullScreen(true);
        Bar top = new Bar();
        Bar bottom = new Bar();
        FullScreenHelper helper = new FullScreenHelper(activity);
        helper.bind(top, bottom, searchBar);

        // What BrowserActivity does when full screen is switched on.
        helper.enterFullScreen(true);
        assertFalse(top.shown || bottom.shown);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(top.shown && bottom.shown);
        assertEquals(View.GONE, button.getVisibility());

        helper.onTouchStart();
        assertFalse(top.shown || bottom.shown);
        assertEquals(View.VISIBLE, button.getVisibility());

        // Switched off: the bars come back and stay.
        ConfigManager.getInstance().applyFullScreen(false);
        helper.exitFullScreen(true);
        helper.onTouchStart();
        assertTrue(top.shown && bottom.shown);
        assertEquals(View.GONE, button.getVisibility());
    }
}
