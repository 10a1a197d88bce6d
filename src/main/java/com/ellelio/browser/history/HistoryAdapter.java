package com.ellelio.browser.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.EditModeListener;
import com.ellelio.browser.utils.DensityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Rows of HistoryView, one HistoryItem per entry, under a sticky header per day ("Today" for the
 * current day, else the date part of dateTime).
 */
public class HistoryAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private final Context context;
    private final EditModeListener editModeListener;
    private HistoryClickListener clickListener;
    private List<HistoryEntry> data = new ArrayList<>();

    public HistoryAdapter(Context context, EditModeListener editModeListener) {
        this.context = context;
        this.editModeListener = editModeListener;
    }

    public void setClickListener(HistoryClickListener listener) {
        this.clickListener = listener;
    }

    public List<HistoryEntry> getData() {
        return data;
    }

    /** Keeps the checks of entries that were checked in the list shown so far. */
    public void prepareData(List<HistoryEntry> list) {
        if (list == null) {
            return;
        }
        Set<Integer> checked = new HashSet<>();
        for (HistoryEntry entry : data) {
            if (entry.checked) {
                checked.add(entry.id);
            }
        }
        for (HistoryEntry entry : list) {
            entry.checked = checked.contains(entry.id);
        }
    }

    public void updateData(List<HistoryEntry> list) {
        data = list != null ? list : new ArrayList<HistoryEntry>();
        notifyDataSetChanged();
    }

    public void onItemClick(View view) {
        if (view instanceof HistoryItem) {
            ((HistoryItem) view).onRowClick();
        }
    }

    public void onItemLongClick(View view, int position) {
        if (view instanceof HistoryItem && position >= 0 && position < data.size()) {
            HistoryItem item = (HistoryItem) view;
            item.onRowLongPress(item, data.get(position));
        }
    }

    public boolean hasChecked() {
        for (HistoryEntry entry : data) {
            if (entry.checked) {
                return true;
            }
        }
        return false;
    }

    public boolean isCheckedAll() {
        if (data.isEmpty()) {
            return false;
        }
        for (HistoryEntry entry : data) {
            if (!entry.checked) {
                return false;
            }
        }
        return true;
    }

    public void setAllChecked(boolean checked) {
        for (HistoryEntry entry : data) {
            entry.checked = checked;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public HistoryEntry getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return data.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItem item = convertView instanceof HistoryItem ? (HistoryItem) convertView : new HistoryItem(context);
        item.setListeners(clickListener, editModeListener);
        item.bind(data.get(position));
        return item;
    }

    private static String dayOf(HistoryEntry entry) {
        String dateTime = entry.dateTime;
        return dateTime != null && dateTime.length() >= 10 ? dateTime.substring(0, 10) : "";
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = convertView instanceof TextView ? (TextView) convertView : null;
        if (header == null) {
            header = new TextView(context);
            int padding = DensityUtils.dp2px(context, 8);
            header.setPadding(padding * 2, padding, padding, padding);
            header.setBackgroundResource(R.color.history_header_bg);
            header.setTextColor(context.getResources().getColor(R.color.gray));
        }
        String day = dayOf(data.get(position));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        header.setText(day.equals(today) ? context.getString(R.string.today) : day);
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        return dayOf(data.get(position)).hashCode();
    }
}
