package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ellelio.browser.R;
import com.ellelio.browser.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of page titles above a ViewPager of plain views. Tapping a title shows its page; the
 * title of the shown page is highlighted. Style 1 is the day look, 2 the night look.
 */
public class CommonTabViewPager extends LinearLayout {

    private final LinearLayout titleRow;
    private final ViewPager viewPager;
    private final List<View> pages = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private ViewPager.OnPageChangeListener pageListener;
    private int style = 1;

    public CommonTabViewPager(Context context) {
        this(context, null);
    }

    public CommonTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 40)));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (pageListener != null) {
                    pageListener.onPageScrolled(position, offset, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                updateTitles();
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageListener != null) {
                    pageListener.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setStyle(int style) {
        this.style = style;
        titleRow.setBackgroundResource(style == 2 ? R.color.night_black_26 : R.color.white);
        updateTitles();
    }

    public void setPageViews(List<View> views) {
        pages.clear();
        pages.addAll(views);
        viewPager.getAdapter().notifyDataSetChanged();
        updateTitles();
    }

    public void setTitles(List<String> titles) {
        titleRow.removeAllViews();
        titleViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setText(titles.get(i));
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedPage(index);
                }
            });
            titleRow.addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            titleViews.add(title);
        }
        updateTitles();
    }

    public void setSelectedPage(int index) {
        if (index >= 0 && index < pages.size()) {
            viewPager.setCurrentItem(index);
        }
        updateTitles();
    }

    public void setOnPageChangedListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    private void updateTitles() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < titleViews.size(); i++) {
            int color;
            if (i == current) {
                color = R.color.colorPrimary;
            } else {
                color = style == 2 ? R.color.hint_foreground_dark : R.color.menu_text_color;
            }
            titleViews.get(i).setTextColor(getResources().getColor(color));
        }
    }
}
