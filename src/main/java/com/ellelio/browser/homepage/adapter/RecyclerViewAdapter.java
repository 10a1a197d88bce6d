/*
 * Adapter that shows a list of strings as item_recycler rows. The adapter itself is the click
 * listener for every row. Each bind stores the row's position in the view's tag, and onClick reads
 * it back to tell the OnItemClickListener which position was tapped.
 */
package com.ellelio.browser.homepage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ellelio.browser.R;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
    private List<String> items;
    private OnItemClickListener itemClickListener;

    public RecyclerViewAdapter(List<String> items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ViewHolder itemViewHolder, int position) {
        String title = items.get(position);
        itemViewHolder.titleView.setText(title);
        // Rebinding a recycled view overwrites the tag, so a click reports the position most
        // recently bound to that view.
        itemViewHolder.itemView.setTag(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recycler, viewGroup, false);
        // Set once per created view. The position arrives later through the tag and is not
        // captured here.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    /**
     * Returns this, so the call can be chained after the constructor.
     */
    public RecyclerViewAdapter setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks are ignored.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, int postition);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_tv_title);
        }
    }
}
