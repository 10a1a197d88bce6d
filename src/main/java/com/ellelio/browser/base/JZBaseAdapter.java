package com.ellelio.browser.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items: subclasses create a row view in newView and fill it in
 * bindView; rows are reused.
 */
public abstract class JZBaseAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final List<T> items = new ArrayList<T>();

    public JZBaseAdapter(Context context) {
        this.context = context;
    }

    /** Shows a copy of the given list (null shows nothing). */
    public void updateData(List<T> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public abstract void bindView(View view, int position, T item);

    public abstract View newView(Context context, T item, ViewGroup parent, int position);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView != null ? convertView : newView(context, item, parent, position);
        bindView(view, position, item);
        return view;
    }
}
