package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.OnItemChangeListener;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.view.SearchFrame;
import com.ellelio.business.search.view.QuickInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The search panel's button: an address is opened as an address (mode 2), words are searched with
 * the current engine (mode 5, isSearch).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFrameTest {

    @Test
    public void addressOpensAndWordsSearch() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        SearchFrame frame = new SearchFrame(activity);
        QuickInputView quickInput = new QuickInputView(activity);
        root.addView(frame, new RelativeLayout.LayoutParams(-1, -1));
        root.addView(quickInput, new RelativeLayout.LayoutParams(-1, -2));
        activity.setContentView(root);
        final List<String> loads = new ArrayList<>();
        frame.init(new OnItemChangeListener() {
            @Override
            public void onItemChanged(int mode, String url, boolean isSearch) {
                loads.add(mode + " " + url + " " + isSearch);
            }
        }, quickInput);

        EditText input = frame.findViewById(R.id.edit_text);
        TextView button = frame.findViewById(R.id.btn_search);
        frame.onViewAdded("", null);
        input.setText("example.com");
        assertEquals(activity.getString(R.string.go), button.getText().toString());
        button.performClick();

        frame.onViewAdded("", null);
        input.setText("weather today");
        assertEquals(activity.getString(R.string.search), button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 http://example.com false", loads.get(0));
        assertEquals("5 " + SearchEngineManager.getInstance().buildSearchUrl("weather today") + " true", loads.get(1));
    }
}
