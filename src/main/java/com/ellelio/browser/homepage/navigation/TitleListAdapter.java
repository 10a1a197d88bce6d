/*
 * Shows a list of strings as clickable rows in a RecyclerView and reports each click, with the
 * row's position, to one registered listener. Every created row uses the adapter itself as its
 * click handler, and binding stores the position in the row's tag so onClick can read it.
 */
package com.ellelio.browser.homepage.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellelio.browser.R;

import java.util.List;

public class TitleListAdapter extends RecyclerView.Adapter<TitleListAdapter.ItemViewHolder>
        implements View.OnClickListener {

    private List<String> items;

    public TitleListAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null.
        return items.size();
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.titleView.setText(items.get(position));
        // Rewritten on every bind, so a recycled row reports its current position.
        holder.itemView.setTag(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler, parent, false);
        view.setOnClickListener(this);
        return new ItemViewHolder(view);
    }

    private OnItemClickListener itemClickListener;

    /**
     * Returns the adapter so the call can be chained; clicks made before a listener is set are
     * ignored.
     */
    public TitleListAdapter setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_tv_title);
        }
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }


    /**
     *  item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
