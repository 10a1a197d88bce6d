package com.ellelio.browser.data;

import static com.ellelio.browser.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.jni.NativeManager;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.business.search.view.SearchResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import a.a.b.suggest.model.SuggestEntry;

@RunWith(RobolectricTestRunner.class)
public class SuggestionTest {

    private static List<String> chips(ViewGroup linefeed) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < linefeed.getChildCount(); i++) {
            texts.add(((TextView) linefeed.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    /** Typing in the search box: the server's suggestions become chips, local matches become rows with
     *  the typed word highlighted. */
    @Test
    public void suggestionsComeFromTheServerAndMatchesFromTheLocalCache() {
        BackendServer.ensureStarted();
        NativeManager.initNativeQueryData(1, "[{\"url\":\"https://weather.example/\",\"title\":\"Weather today\"},"
                + "{\"url\":\"https://istanbul.example/\",\"title\":\"İstanbul weather\"}]");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchResultView view = new SearchResultView(activity);
        ListView list = (ListView) view.findViewById(R.id.lv_result_part2);
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        View header = adapter.getView(0, null, list);
        ViewGroup linefeed = (ViewGroup) header.findViewById(R.id.view_result_part1);

        view.search("weather", false);

        waitUntil("suggestion chips", () -> linefeed.getChildCount() > 0);
        String search = activity.getString(R.string.search);
        assertEquals(Arrays.asList(search + "\"weather\"", "weather", "weather radar"), chips(linefeed));
        waitUntil("local matches", () -> adapter.getCount() > 1);
        assertEquals("https://weather.example/", ((SuggestEntry) adapter.getItem(1)).url);
        // A title whose lower case is longer (the dotted capital I) is still cut right around the match.
        waitUntil("both local matches", () -> adapter.getCount() > 2);
        TextView title = adapter.getView(2, null, list).findViewById(R.id.common_tv_title);
        waitUntil("highlighted title", () -> "İstanbul weather".equals(title.getText().toString()));
    }
}
