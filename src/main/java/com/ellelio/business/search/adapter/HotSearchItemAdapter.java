/*
 * Adapter that shows plain strings as hot-search rows. newView builds a HotSearchItem and gives it
 * the current click listener, and bindView passes the string to it. Rows keep the listener they
 * were created with, so set it before the list is first shown.
 */
package com.ellelio.business.search.adapter;

import a.a.b.suggest.ItemClickListener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelio.browser.base.JZBaseAdapter;
import com.ellelio.business.search.view.HotSearchItem;

public class HotSearchItemAdapter extends JZBaseAdapter<String> {
    private ItemClickListener clickListener;

    public HotSearchItemAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindView(View view, int index, String item) {

        ((HotSearchItem) view).bind(item);

    }

    @Override
    public View newView(Context context, String arg1, ViewGroup arg2, int arg3) {
        HotSearchItem item = new HotSearchItem(context);
        item.setListener(clickListener);
        return item;
    }

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    class HotSearchItemViewHolder {
        TextView textView;
    }

}
