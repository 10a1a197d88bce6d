/*
 * Swaps the inherited dialog's content area for a ListView built in initListView, whose inner
 * adapter reads the items and itemIcons arrays. setItems shows text-only rows and
 * setItemsWithIcons shows rows with icons; both refresh the adapter. Single-line and ellipsize
 * settings are read only when a row view is first created, so they must be set before the list is
 * shown.
 */
package com.ellelio.browser.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ellelio.browser.R;

/**
 * Dialog whose content area is replaced by a list of text rows or icon rows. Item clicks go to the
 * listener set by setOnItemClickListener, and a click alone does not dismiss the dialog.
 */
public class CommonListDialog extends CommonDialog implements AdapterView.OnItemClickListener {
	protected ListView listView;
	protected String[] items;
	/**
	 * When non-null, must be at least as long as items, since icon rows index both arrays with the
	 * same position.
	 */
	protected int[] itemIcons;
	protected ItemAdapter adapter;
	protected AdapterView.OnItemClickListener itemClickListener;
	/**
	 * Applied only to newly created rows; recycled rows keep the settings they were built with.
	 */
	protected boolean singleLine = false;
	protected TextUtils.TruncateAt ellipsize = null;
	
	public CommonListDialog(Context context) {
		super(context);
		// Runs after super so setContentBody can replace the content area that initViews prepared.
		initListView();
	}

	public CommonListDialog(Context context, String title) {
		super(context, title, "");
		initListView();
	}
	
	public CommonListDialog(Context context, int titleId) {
		this(context, context.getString(titleId));
	}

	public void setEllipsize2(TextUtils.TruncateAt tt) {
		ellipsize = tt;
	}
	
	public void setSingleLine2(boolean single) {
		singleLine = single;
	}
	
	public void setItems(String[] items) {
		this.items = items;
		// Clearing the icons makes getView build text rows for this list.
		this.itemIcons = null;
		adapter.notifyDataSetChanged();
	}
	
	/** setItems to Dialog */
	public void setItemsWithIcons(String[] texts, int[] icons) {
		items = texts;
		itemIcons = icons;
		adapter.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}
	
	/** getListView from Dialog */
	public ListView getListView() {
		return listView;
	}
	
	protected void initListView() {
		listView = new ListView(getContext());
		// A color resource loads as a drawable, used here for the divider between rows.
		listView.setDivider(getContext().getResources().getDrawable(R.color.common_grey_color1));
		listView.setDividerHeight((int) getContext().getResources().getDimension(R.dimen.common_divider_width));
		adapter = new ItemAdapter();
		listView.setAdapter(adapter);
		// The dialog handles clicks itself and forwards them in onItemClick, so the listener can
		// be set or swapped at any time.
		listView.setOnItemClickListener(this);
		setContentBody(listView);
	}
	
	class ItemAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items == null ? 0 : items.length;
		}
		@Override
		public Object getItem(int position) {
			return items == null ? null : items[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row type is chosen on each call from whether itemIcons is set.
			return itemIcons != null ? getIconRowView(position, convertView, parent) : getTextRowView(position, convertView, parent);
		}
	}
	
	protected View getIconRowView(int position, View convertView, ViewGroup parent) {
		CommonListRow10 row;
		if (convertView == null) {
			row = new CommonListRow10(getContext());
			row.setClickable(false);
			// Only icon rows clear the padding; text rows keep the row's own padding.
			row.setRowPadding(0, 0, 0, 0);
			row.getImageIcon().setVisibility(View.VISIBLE);
			row.getImageRight().setVisibility(View.GONE);
			row.getTitleView().setSingleLine(singleLine);
			if (ellipsize != null)
				row.getTitleView().setEllipsize(ellipsize);
		} else {
			// A recycled row only gets its icon and title updated below.
			row = (CommonListRow10) convertView;
		}
		if (row != null) {
			row.setImageIcon(itemIcons[position]);
			row.setTitleText(items[position]);
		}
		return row;
	}

	protected View getTextRowView(int position, View convertView, ViewGroup parent) {
		CommonListRow10 row;
		if (convertView == null) {
			row = new CommonListRow10(getContext());
			row.setClickable(false);
			row.getImageIcon().setVisibility(View.GONE);
			row.getImageRight().setVisibility(View.GONE);
			row.getTitleView().setSingleLine(singleLine);
			if (ellipsize != null)
				row.getTitleView().setEllipsize(ellipsize);
		} else {
			row = (CommonListRow10) convertView;
		}
		if (row != null) {
			row.setTitleText(items[position]);
		}
		return row;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set the click is ignored.
		if (itemClickListener != null)
			itemClickListener.onItemClick(parent, view, position, id);
	}
	
}
