/*
 * List row view for a folder or file entry. The constructor inflates item_file into the view and
 * registers the view as its own click listener. bind fills the title, subtitle and icon from a
 * FileEntry. A click reports the entry's path and folder flag to the FolderListener given at
 * construction. bind must run before any click, because onClick reads the bound entry.
 */
package com.ellelio.browser.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.NightModeManager;

public class FileItem extends RelativeLayout implements View.OnClickListener {
    private FileEntry item;

    private TextView titleView;
    private TextView childCountView;
    private ImageView iconView;

    private FolderListener listener;

    public FileItem(Context context, FolderListener listener) {
        this(context, null, listener);
    }

    public FileItem(Context context, AttributeSet attrs, FolderListener listener) {
        super(context, attrs);
        this.listener = listener;
        initialize();
    }

    private void initialize() {
        inflateViews();
    }

    private void inflateViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_file, this);

        titleView = findViewById(R.id.tv_file_name);
        childCountView = findViewById(R.id.tv_child);
        iconView = findViewById(R.id.iv_folder);
        setOnClickListener(this);
    }

    /**
     * A view may be rebound to another entry. Each call sets the text, icon and alpha in both
     * branches, so nothing from the previous entry remains.
     */
    public void bind(FileEntry item) {
        this.item = item;
        titleView.setText(this.item.name);
        if (this.item.isFolder) {
            childCountView.setText(getResources().getString(R.string.file_child_count, this.item.childCount));
            iconView.setImageResource(R.drawable.icon_folder);
        } else {
            childCountView.setText(getResources().getString(R.string.bookmark_file));
            iconView.setImageResource(R.drawable.icon_file);
        }
        // Night mode dims the icon with dimAlpha, and otherwise fullAlpha restores it. This
        // matters when the view is rebound after the mode changes.
        if(ConfigManager.getInstance().getNightMode()) {
            iconView.setAlpha(NightModeManager.dimAlpha);
        } else {
            iconView.setAlpha(NightModeManager.fullAlpha);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps in quick succession are dropped, so the list is not refreshed twice.
        if (FastClickUtils.isFastDoubleClick()) {
            return;
        }
        listener.refreshListItems(item.path, item.isFolder);
    }
}
