package com.ellelio.browser.bookmark;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.utils.DensityUtils;

import java.util.List;

/**
 * Folder list of BookmarkSavePathActivity: each folder indented by its level, the selected one
 * marked.
 */
public class TreeViewAdapter extends BaseAdapter {
    private final List<BookmarkInfo> folders;
    private final Context context;
    private final BookmarkInfo selected;

    public TreeViewAdapter(List<BookmarkInfo> folders, Context context, BookmarkInfo selected) {
        this.folders = folders;
        this.context = context;
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public BookmarkInfo getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return folders.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.bookmark_tree_row, parent, false);
        BookmarkInfo info = folders.get(position);
        TextView name = row.findViewById(R.id.tv_folder_name);
        name.setText(BookmarkUtils.formatFolderName(info.name));
        name.setPadding(DensityUtils.dp2px(context, 16 + 16 * info.level), name.getPaddingTop(),
                name.getPaddingRight(), name.getPaddingBottom());
        boolean isSelected = selected != null && selected.id == info.id;
        row.findViewById(R.id.iv_selected).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
