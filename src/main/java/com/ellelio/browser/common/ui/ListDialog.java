package com.ellelio.browser.common.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Single-choice list dialog: the row at selectedIndex carries a check mark; picking a row records
 * it as selected, tells the listener and closes the dialog. selectedIndex -1 marks no row.
 */
public class ListDialog extends CommonListDialog {

    protected int selectedIndex = -1;

    public ListDialog(Context context) {
        super(context);
        hideBottomLayout();
    }

    public void setItems(String[] items, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        super.setItems(items);
    }

    @Override
    protected View getTextRowView(int position, View convertView, ViewGroup parent) {
        CommonListRow10 row = (CommonListRow10) super.getTextRowView(position, convertView, parent);
        row.getImageRight().setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        super.onItemClick(parent, view, position, id);
        dismiss();
    }
}
