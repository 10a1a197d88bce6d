/*
 * Shows history entries in a sticky-header list with checkboxes and a bottom bar for check-all and
 * delete. In MODE_WITH_TRASH it also shows a trash button that clears visited addresses. The owner
 * constructs the view and then calls setup once, which inflates the layout, stores the callbacks
 * and mode, wires the views, loads data and registers the view as a HistoryManager observer. Each
 * manager change triggers reload, and HistoryQueryCallback moves the worker-thread result onto the
 * UI thread before updating the adapter and empty-state views. Deletes go to HistoryManager by
 * URL, and the refreshed list comes back through that same observer path.
 */
package com.ellelio.browser.history;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import se.emilsjolander.stickylistheaders.WrapperView;
import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonBottomBar4;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.listener.EditModeListener;
import com.ellelio.browser.listener.HistoryQueryListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * History list with check/delete support; in trash mode it also offers clearing visited addresses.
 */
public class HistoryView extends LinearLayout implements HistoryReloadListener {
    private static final String LOG_TAG = "HistoryView";
    /**
     * Maximum number of rows requested from HistoryManager on each load or reload.
     */
    private static final int QUERY_LIMIT = 200;
    public static int sRefreshCount;

    /** Default mode without trash button */
    public static final int MODE_DEFAULT = 1;

    /** Mode with trash button for clearing visited data */
    public static final int MODE_WITH_TRASH = 2;

    private StickyListHeadersListView listView;
    private CommonBottomBar4 bottomBar;
    private RelativeLayout backgroundLayout;
    private View titleView;
    private View separateLine;
    private View separateLineTop;
    private View importBookmarkView;
    private View trashView;

    private HistoryAdapter adapter;
    private HistoryClickListener listener;
    private HistoryDeleteCallback deleteListener;
    private EditModeListener filter;
    /**
     * Must hold its final value before initViews and loadHistory run, because both choose the
     * trash button's visibility and the query method from it.
     */
    private int mode = MODE_DEFAULT;

    /**
     * Neither constructor inflates anything, so every view field stays null until setup runs.
     */
    public HistoryView(Context context) {
        this(context, null);
    }

    public HistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * In night mode the layout gets the night color resource; otherwise it is made transparent.
     */
    private void updateBackground() {
        if (ConfigManager.getInstance().getNightMode()) {
            this.backgroundLayout.setBackgroundResource(R.color.night_black_26);
        } else {
            this.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
    }

    /**
     * Collects the URL of every checked entry. For example, with five rows of which two are
     * checked, the confirm dialog receives those two URLs. With none checked, only a toast
     * appears.
     */
    private void deleteSelected() {
        Iterator<HistoryEntry> it = this.adapter.getData().iterator();
        List<String> selectedItems = new ArrayList<>();
        while (it.hasNext()) {
            HistoryEntry entry = it.next();
            if (entry.checked) {
                selectedItems.add(entry.url);
            }
        }
        if (selectedItems.size() > 0) {
            showDeleteConfirm(selectedItems);
        } else {
            ToastHelper.getInstance().showResId(R.string.delete_not_select);
        }
    }

    /**
     * Creates a new adapter on every call and picks the query by mode. The observer registration
     * is posted, so it takes effect after work already queued on the worker handler.
     */
    private void loadHistory() {
        this.adapter = new HistoryAdapter(getContext(), this.filter);
        this.adapter.setClickListener(this.listener);
        this.listView.setAdapter(this.adapter);
        LogUtil.logInfo(LOG_TAG, "queryHistoryAsync() begin time:" + String.valueOf(System.currentTimeMillis()));

        // Load data based on mode
        if (mode == MODE_WITH_TRASH) {
            HistoryManager.getInstance().queryAddressVisited(QUERY_LIMIT, new HistoryQueryCallback());
        } else {
            HistoryManager.getInstance().queryHistory(QUERY_LIMIT, new HistoryQueryCallback());
        }

        HistoryManager.getInstance().addObserver(this);
    }

    private void initViews() {
        this.backgroundLayout = findViewById(R.id.rl_background);
        this.titleView = findViewById(R.id.title);
        this.separateLine = findViewById(R.id.separate_line);
        this.separateLineTop = findViewById(R.id.separate_line_top);
        this.importBookmarkView = findViewById(R.id.import_bookmark_rl);
        this.trashView = findViewById(R.id.trash);

        this.listView = findViewById(R.id.list);
        this.listView.setDividerHeight(0);

        this.listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int itemPosition,
                    long headerId, boolean currentlySticky) {
                LogUtil.logInfo("onHeaderClick", "header");
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // StickyListHeadersListView wraps each row in a WrapperView that carries its
                // header, so the inner item view is taken out before being passed to the adapter.
                if (view instanceof WrapperView) {
                    view = ((WrapperView) view).getItem();
                }
                StatisticsReporter.onEvent("History_Website_click");
                HistoryView.this.adapter.onItemClick(view);
                // After the adapter toggles the row, the delete button is enabled only while at
                // least one entry is checked.
                HistoryView.this.bottomBar.setDeleteBtnEnabled(HistoryView.this.adapter.hasChecked());
            }
        });
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (view instanceof WrapperView) {
                    view = ((WrapperView) view).getItem();
                }
                HistoryView.this.adapter.onItemLongClick(view, position);
                // Returning true consumes the long press, so no normal item click fires for the
                // same touch.
                return true;
            }
        });

        this.bottomBar = findViewById(R.id.bottom_bar);
        this.bottomBar.getMoveBtn().setVisibility(View.GONE);
        this.bottomBar.getDeleteBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rapid repeated taps are ignored so a second confirm dialog does not open.
                if (FastClickUtils.isFastDoubleClick()) return;
                HistoryView.this.deleteSelected();
            }
        });

        this.bottomBar.getCheckAllBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the opposite of the current state. For example, with three rows all
                // checked, isAll is true, setAllChecked(false) clears them, and the second refresh
                // unchecks the bar and disables delete.
                boolean isAll = HistoryView.this.refreshCheckAllState();
                HistoryView.this.adapter.setAllChecked(!isAll);
                HistoryView.this.refreshCheckAllState();
            }
        });
        // Starts disabled because nothing is checked right after setup.
        this.bottomBar.setDeleteBtnEnabled(false);

        // Setup trash button if in MODE_WITH_TRASH
        if (mode == MODE_WITH_TRASH) {
            this.trashView.setVisibility(View.VISIBLE);
            this.trashView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FastClickUtils.isFastDoubleClick()) return;
                    showClearVisitedConfirm();
                }
            });
        } else {
            this.trashView.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is deleted unless OK is pressed. The list then refreshes through HistoryManager's
     * observer callback to reload, not here.
     */
    private void showDeleteConfirm(final List<String> selectedList) {
        final CommonDialog dialog = new CommonDialog(getContext(), getContext().getString(R.string.tips),
                getContext().getString(R.string.history_clean_content));
        dialog.setLeftButton(getContext().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(getContext().getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                HistoryManager.getInstance().deleteHistoryByUrls(selectedList);
            }
        });
        dialog.show();
    }

    /**
     * OK calls deleteAllRecords, and the emptied list arrives through reload.
     */
    private void showClearVisitedConfirm() {
        final CommonDialog dialog = new CommonDialog(getContext(), getContext().getString(R.string.tips),
                getContext().getString(R.string.history_clean_visited));
        dialog.setLeftButton(getContext().getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkButton(getContext().getString(R.string.ok), new OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                HistoryManager.getInstance().deleteAllRecords();
            }
        });
        dialog.show();
    }

    /**
     * An empty list hides the trash button. In default mode it then shows the import-bookmark view
     * on the empty-view background, and in trash mode it shows the title and both separators. A
     * non-empty list hides all of those and shows the trash button only in trash mode.
     */
    private void updateViewVisibility() {
        if (this.adapter.getCount() == 0) {
            this.trashView.setVisibility(View.GONE);

            if (mode == MODE_DEFAULT) {
                // Show import bookmark view in default mode
                this.importBookmarkView.setVisibility(View.VISIBLE);
                if (!ConfigManager.getInstance().getNightMode()) {
                    this.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.empty_view_background_color));
                } else {
                    this.backgroundLayout.setBackgroundResource(R.color.night_black_26);
                }
            } else {
                // Show title text in trash mode
                this.titleView.setVisibility(View.VISIBLE);
                this.separateLine.setVisibility(View.VISIBLE);
                this.separateLineTop.setVisibility(View.VISIBLE);
                updateBackground();
            }
        } else {
            this.titleView.setVisibility(View.GONE);
            this.separateLine.setVisibility(View.GONE);
            this.separateLineTop.setVisibility(View.GONE);
            this.importBookmarkView.setVisibility(View.GONE);

            if (mode == MODE_WITH_TRASH) {
                this.trashView.setVisibility(View.VISIBLE);
            }
            updateBackground();
        }
    }

    @Override
    public void reload() {
        // Use the appropriate query method based on mode
        if (mode == MODE_WITH_TRASH) {
            HistoryManager.getInstance().queryAddressVisited(QUERY_LIMIT, new HistoryQueryCallback());
        } else {
            HistoryManager.getInstance().queryHistory(QUERY_LIMIT, new HistoryQueryCallback());
        }
    }

    /**
     * Until this is called, HistoryManager keeps a reference to the view and keeps calling reload
     * on it.
     */
    public void unregisterObserver() {
        HistoryManager.getInstance().removeObserver(this);
    }

    /**
     * Must be called exactly once after construction. The layout is inflated and the mode stored
     * before initViews, which needs both, and loadHistory runs last because it uses the views and
     * adapter.
     */
    public void setup(HistoryClickListener clickListener, HistoryDeleteCallback deleteCallback,
            EditModeListener editModeListener, int displayMode) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_history, this);

        this.listener = clickListener;
        this.deleteListener = deleteCallback;
        this.filter = editModeListener;
        this.mode = displayMode;

        initViews();
        loadHistory();
    }

    /**
     * Runs on the worker thread, so the update is handed to runOnUiThread before the adapter is
     * touched. deleteListener is told after every load, not only after deletes, and visibility is
     * recomputed from the new count.
     */
    private class HistoryQueryCallback implements HistoryQueryListener {
        @Override
        public void notifyQueryResult(final List<HistoryEntry> list) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HistoryView.this.adapter.prepareData(list);
                    HistoryView.this.adapter.updateData(list);
                    if (HistoryView.this.deleteListener != null) {
                        HistoryView.this.deleteListener.notifyDelete();
                    }
                    HistoryView.this.updateViewVisibility();
                    LogUtil.logInfo(HistoryView.LOG_TAG, "queryHistoryAsync() end time:"
                            + String.valueOf(System.currentTimeMillis()));
                }
            });
        }
    }

    /**
     * Reflects the adapter's current count, which follows the most recent query result.
     */
    public boolean isEmpty() {
        return this.adapter.getCount() == 0;
    }

    /**
     * Night mode dims the trash and import views and uses the night background. Day mode restores
     * full alpha and uses the empty-view background only for an empty list in default mode. The
     * adapter is then refreshed so its rows redraw in the new mode.
     */
    public void applyNightMode(Boolean nightMode) {
        if (nightMode) {
            this.trashView.setAlpha(NightModeManager.dimAlpha);
            this.backgroundLayout.setBackgroundResource(R.color.night_black_26);
            this.importBookmarkView.setAlpha(NightModeManager.dimAlpha);
        } else {
            if (this.adapter != null && this.adapter.getCount() == 0 && mode == MODE_DEFAULT) {
                this.backgroundLayout.setBackgroundResource(R.color.empty_view_background_color);
            } else {
                this.backgroundLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
            this.trashView.setAlpha(NightModeManager.fullAlpha);
            this.importBookmarkView.setAlpha(NightModeManager.fullAlpha);
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Syncs the bottom bar with the adapter: check-all shows whether every entry is checked, and
     * delete is enabled when any entry is. The returned value is the state before any toggle,
     * which the check-all handler relies on.
     */
    public boolean refreshCheckAllState() {
        boolean isAllChecked = this.adapter.isCheckedAll();
        this.bottomBar.setCheckAll(isAllChecked);
        boolean deleteEnable = this.adapter.hasChecked();
        this.bottomBar.setDeleteBtnEnabled(deleteEnable);
        return isAllChecked;
    }
}
