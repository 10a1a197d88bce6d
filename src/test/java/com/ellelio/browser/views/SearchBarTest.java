package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.view.FullScreenCallback;
import com.ellelio.browser.view.SearchBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Find in page: what the bar reports to its callback (BrowserActivity in the app). */
@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private SearchBar searchBar;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        LinearLayout bar = new LinearLayout(activity);
        bar.setId(R.id.search_page_top);
        add(bar, new EditText(activity), R.id.edit_text_search_page);
        add(bar, new TextView(activity), R.id.search_page_result_tv);
        add(bar, new TextView(activity), R.id.clear_search_tv);
        add(bar, new TextView(activity), R.id.tv_close_search_page);
        add(bar, new LinearLayout(activity), R.id.search_input_layout);
        LinearLayout controls = new LinearLayout(activity);
        add(bar, controls, R.id.search_control_layout);
        add(controls, new View(activity), R.id.search_page_prev_layout);
        add(controls, new View(activity), R.id.search_page_prev_iv);
        add(controls, new View(activity), R.id.search_page_next_layout);
        add(controls, new View(activity), R.id.search_page_next_iv);
        root.addView(bar);
        FrameLayout content = new FrameLayout(activity);
        root.addView(content, new RelativeLayout.LayoutParams(-1, -1));
        activity.setContentView(root);
        searchBar = new SearchBar(activity, new FullScreenCallback() {
            @Override
            public void onShow() {
                calls.add("next");
            }

            @Override
            public void onHide() {
                calls.add("prev");
            }

            @Override
            public void onRefresh() {
                calls.add("close");
            }

            @Override
            public void onUrlChanged(String url) {
                calls.add("find:" + url);
            }
        }, content);
    }

    private static void add(LinearLayout parent, View child, int id) {
        child.setId(id);
        parent.addView(child);
    }

    @Test
    public void typingPrevNextAndCloseReachTheCallback() {
        searchBar.show();
        searchBar.requestInputFocus(false);
        ((EditText) activity.findViewById(R.id.edit_text_search_page)).setText("news");
        searchBar.updateResultCount(2, 5);
        assertEquals("2/5", ((TextView) activity.findViewById(R.id.search_page_result_tv)).getText().toString());
        activity.findViewById(R.id.search_page_prev_layout).performClick();
        activity.findViewById(R.id.search_page_next_layout).performClick();
        activity.findViewById(R.id.tv_close_search_page).performClick();

        // Closing clears the query once, then tells the callback.
        assertEquals("[find:news, prev, next, find:, close]", calls.toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_page_top).getVisibility());
    }
}
