/*
 * Shows the locally stored search history as a list with a trash button that clears it all after a
 * confirmation dialog. init must run first: it inflates the layout, stores the click listener,
 * finds the views and then setupList builds the adapter, requests up to QUERY_LIMIT entries and
 * registers this view as a HistoryManager observer. Each result, whether from setup or from a
 * later reload callback, is posted to the UI thread, where it replaces the adapter data and
 * switches the title text and trash visibility between the empty and non-empty states.
 * unregisterListener undoes the observer registration.
 */
package com.ellelio.business.search.view;

import a.a.b.suggest.ItemClickListener;
import a.a.b.suggest.SuggestItem;
import a.a.b.suggest.SuggestItemListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.history.HistoryReloadListener;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.business.search.adapter.HistorySearchItemAdapter;

import java.util.List;

/**
 * 本地搜索历史记录展示View
 *
 */
public class HistorySearchView extends LinearLayout implements HistoryReloadListener, View.OnClickListener {

    /**
     * Most history entries requested per query.
     */
    private static final int QUERY_LIMIT = 2000;

    private ListView listView;
    private HistorySearchItemAdapter adapter;
    private View trashView;

    private TextView titleView;
    private RelativeLayout backgroundLayout;

    private ItemClickListener listener;

    public HistorySearchView(Context context) {
        super(context);
    }

    public HistorySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void setupList() {
        adapter = new HistorySearchItemAdapter(getContext());
        // Needs listener already stored, which is why init assigns it before calling setupList.
        adapter.setClickListener(listener);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        // Loads the first batch before registering, so later changes arrive through reload.
        HistoryManager.getInstance().querySearchHistory(QUERY_LIMIT, new HistoryQueryListener());
        HistoryManager.getInstance().addObserver(this);
    }

    private void findViews() {
        listView = findViewById(R.id.list);

        trashView = findViewById(R.id.trash);
        titleView = findViewById(R.id.title);

        trashView.setOnClickListener(this);
        backgroundLayout = findViewById(R.id.search_history_bg);
    }

    private void showClearDialog() {
        final CommonDialog dialog = new CommonDialog(getContext(), getContext().getString(R.string.tips),
                getContext().getString(R.string.history_clean_searched));
        dialog.setLeftButton(getContext().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; no history is touched.
                dialog.dismiss();
            }

        });
        dialog.setOkButton(getContext().getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The list is not changed here; it changes only when a new query result reaches
                // HistoryQueryListener.
                HistoryManager.getInstance().deleteAllSearchHistory();
            }
        });
        dialog.show();
    }

    @Override
    public void reload() {
        // Each reload issues a fresh query with a new listener, so results from every call reach
        // the adapter.
        HistoryManager.getInstance().querySearchHistory(QUERY_LIMIT, new HistoryQueryListener());
    }

    /**
     * 解绑历史记录监听
     */
    public void unregisterListener() {
        // Pairs with addObserver in setupList.
        HistoryManager.getInstance().removeObserver(this);
    }

    /**
     * Order matters: listener must be set before setupList hands it to the adapter, and findViews
     * must run before setupList uses listView.
     */
    public void init(final ItemClickListener listener) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this);
        this.listener = listener;
        findViews();
        setupList();
    }

    private class HistoryQueryListener implements SuggestItemListener {

        @Override
        public void notifyQueryResult(final List<SuggestItem> items) {
            // Views are only touched on the UI thread, so the update is posted there first.
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.updateData(items);
                    // Counts after updateData, so an empty or emptied history hides the trash
                    // button and shows the no-records title.
                    if (adapter.getCount() == 0) {
                        trashView.setVisibility(GONE);
                        titleView.setText(getResources().getString(R.string.no_history_search_record));
                    } else {
                        trashView.setVisibility(VISIBLE);
                        titleView.setText(getResources().getString(R.string.history_search_record));
                    }
                }
            });
        }
    }

    /**
     * Uses adapter, listView and the other views, so calling it before init throws a
     * NullPointerException.
     */
    public void applyTheme(boolean isDark) {
        adapter.notifyDataSetChanged();
        if (isDark) {
            trashView.setAlpha(NightModeManager.dimAlpha);
            backgroundLayout.setBackgroundResource(R.color.night_black_26);
            listView.setBackgroundResource(R.color.night_black_26);
        } else {
            trashView.setAlpha(NightModeManager.fullAlpha);
            backgroundLayout.setBackgroundResource(R.color.white);
            listView.setBackgroundResource(R.color.white);
        }

    }

    @Override
    public void onClick(View v) {
        // Clicks that FastClickUtils reports as a fast double click are dropped.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == R.id.trash) {
            showClearDialog();
        }
    }

}
