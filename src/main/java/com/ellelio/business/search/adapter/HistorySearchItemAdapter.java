/*
 * Adapter that shows suggestion items as history rows. newView builds a HistorySearchItem and
 * gives it the current click listener, and bindView passes each item to that row. The listener is
 * fixed when a row is created, so setClickListener must run before rows are created for them to
 * receive it.
 */
package com.ellelio.business.search.adapter;

import a.a.b.suggest.ItemClickListener;
import a.a.b.suggest.SuggestItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelio.browser.base.JZBaseAdapter;
import com.ellelio.business.search.view.HistorySearchItem;

public class HistorySearchItemAdapter extends JZBaseAdapter<SuggestItem> {
private static final String TAG = "HistoryItemAdapter";
    
    private ItemClickListener clickListener;
    
    public HistorySearchItemAdapter(Context context) {
        super(context);
    }
    
    /**
     * The cast relies on every row having come from newView.
     */
    @Override
    public void bindView(View view, int index, SuggestItem item) {
        
        ((HistorySearchItem) view).bind(item);
        
    }

    @Override
    public View newView(Context context, SuggestItem arg1, ViewGroup arg2, int arg3) {
        HistorySearchItem item = new HistorySearchItem(context);
        item.setListener(clickListener);
        return item;
    }
    
    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    class HistorySearchItemViewHolder{
        TextView textView;
    }

}
