package com.ellelio.browser.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ellelio.browser.R;

import java.util.ArrayList;

/**
 * Single-choice list whose rows show an icon (a resource or an image URL), a title and, on the
 * selected row, a check mark (R.id.iv_check). Picking a row tells the listener and closes the
 * dialog.
 */
public class ListIconDialog extends CommonListDialog {

    public class IconItem {
        final String title;
        final int iconRes;
        final String iconUrl;

        public IconItem(String title, int iconRes) {
            this.title = title;
            this.iconRes = iconRes;
            this.iconUrl = null;
        }

        public IconItem(String title, String iconUrl) {
            this.title = title;
            this.iconRes = 0;
            this.iconUrl = iconUrl;
        }
    }

    private ArrayList<IconItem> iconItems = new ArrayList<>();
    private int selectedIndex = -1;

    public ListIconDialog(Context context) {
        super(context);
        hideBottomLayout();
    }

    public void setItems(ArrayList<IconItem> items, int selectedIndex) {
        this.iconItems = items;
        this.selectedIndex = selectedIndex;
        String[] titles = new String[items.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = items.get(i).title;
        }
        setItems(titles);
    }

    @Override
    protected View getTextRowView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.common_dialog_list_row, parent, false);
        IconItem item = iconItems.get(position);
        ((TextView) row.findViewById(R.id.tv_title)).setText(item.title);
        ImageView icon = row.findViewById(R.id.iv_icon);
        icon.setVisibility(View.VISIBLE);
        if (item.iconUrl != null) {
            Glide.with(getContext()).load(item.iconUrl).placeholder(R.drawable.engin_default_bg).into(icon);
        } else {
            icon.setImageResource(item.iconRes);
        }
        row.findViewById(R.id.iv_check).setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        dismiss();
    }
}
