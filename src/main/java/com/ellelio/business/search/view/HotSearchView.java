/*
 * Shows a list of hot search words fetched from SearchEngineManager. initWithListener must run
 * first: it inflates the layout, stores the click listener, finds the views and then setupList
 * builds the adapter with that listener, requests the hot words and registers this view as a
 * ShowCallback. Each later onShow call requests the words again, and every result is posted to the
 * UI thread before replacing the adapter data. applyTheme swaps the backgrounds between night and
 * day colors.
 */
package com.ellelio.business.search.view;

import a.a.b.suggest.ItemClickListener;
import a.a.b.suggest.StringListListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.ShowCallback;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.search.SearchEngineManager;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.business.search.adapter.HotSearchItemAdapter;

import java.util.List;

/**
 * 热门搜索展示View
 *
 */
public class HotSearchView extends LinearLayout implements ShowCallback, View.OnClickListener {

    private static final int QUERY_LIMIT = 2000;

    private ListView listView;
    private HotSearchItemAdapter adapter;
    private RelativeLayout backgroundLayout;
    private ItemClickListener listener;

    private final int firstMargin = 30;
    private final int secondMargin = 30;
    private final int heightLimit = 50;
    private final int textSize = 16;
    private final int lineSpacing = 15;


    public HotSearchView(Context context) {
        super(context);
    }

    public HotSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupList() {
        adapter = new HotSearchItemAdapter(getContext());
        // Needs listener already stored, which is why initWithListener assigns it before calling
        // setupList.
        adapter.setClickListener(listener);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        SearchEngineManager.getInstance().queryHotWords(new HotQueryListener());
        // Registered after the first query, so later onShow calls trigger each refresh.
        SearchEngineManager.getInstance().addListener(this);
    }

    private void findViews() {
        listView = findViewById(R.id.list);
        backgroundLayout = findViewById(R.id.search_history_bg);
    }

    @Override
    public void onShow() {
        // Each call requests hot words again with a new listener instance.
        SearchEngineManager.getInstance().queryHotWords(new HotQueryListener());
    }

    /**
     * Order matters: listener before setupList, and findViews before setupList uses listView.
     */
    public void initWithListener(ItemClickListener l) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_hot, this);
        this.listener = l;
        findViews();
        setupList();
    }


    private class HotQueryListener implements StringListListener {

        @Override
        public void notifyQueryResult(final List<String> items) {
            // The adapter is only updated on the UI thread, so the result is posted there first.
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateData(items);
                }
            });
        }
    }

    /**
     * Uses adapter, listView and backgroundLayout, so calling it before initWithListener throws a
     * NullPointerException.
     */
    public void applyTheme(boolean isDark) {
        adapter.notifyDataSetChanged();
        if (isDark) {
            backgroundLayout.setBackgroundResource(R.color.night_black_26);
            listView.setBackgroundResource(R.color.night_black_26);
        } else {
            backgroundLayout.setBackgroundResource(R.color.white);
            listView.setBackgroundResource(R.color.white);
        }

    }

    @Override
    public void onClick(View v) {
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
    }


    public void onRefresh() {

    }
}
