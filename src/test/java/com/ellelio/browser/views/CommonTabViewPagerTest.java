package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ellelio.browser.common.ui.CommonTabViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The titled pager of the bookmark/history screen and the search panel: a title tap shows its page. */
@RunWith(RobolectricTestRunner.class)
public class CommonTabViewPagerTest {

    @Test
    public void titleTapShowsItsPageAndTellsTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonTabViewPager pager = new CommonTabViewPager(activity);
        activity.setContentView(pager);
        pager.setPageViews(Arrays.<View>asList(new TextView(activity), new TextView(activity)));
        pager.setTitles(Arrays.asList("Searches", "Visited"));
        final List<Integer> selected = new ArrayList<>();
        pager.setOnPageChangedListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selected.add(position);
            }
        });

        ViewGroup titles = (ViewGroup) pager.getChildAt(0);
        assertEquals("Visited", ((TextView) titles.getChildAt(1)).getText().toString());
        titles.getChildAt(1).performClick();

        ViewPager viewPager = (ViewPager) pager.getChildAt(1);
        assertEquals(1, viewPager.getCurrentItem());
        assertEquals(Arrays.asList(1), selected);
    }
}
