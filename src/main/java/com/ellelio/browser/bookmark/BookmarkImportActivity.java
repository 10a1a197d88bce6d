package com.ellelio.browser.bookmark;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.folder.FileEntry;
import com.ellelio.browser.folder.FileItem;
import com.ellelio.browser.folder.FolderListener;
import com.ellelio.browser.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Browses the app's external files folder (where exports go); tapping a folder opens it, tapping a
 * file imports its bookmarks.
 */
public class BookmarkImportActivity extends ForeverBaseActivity implements FolderListener, View.OnClickListener {
    private final List<FileEntry> entries = new ArrayList<>();
    private final FileAdapter adapter = new FileAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_import);
        CommonTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.bookmark_import);
        titleBar.setSettingVisible(false);
        titleBar.setOnButtonListener(this);
        ((ListView) findViewById(R.id.lv_files)).setAdapter(adapter);
        File dir = getExternalFilesDir(null);
        refreshListItems((dir != null ? dir : getFilesDir()).getAbsolutePath(), true);
    }

    @Override
    public void refreshListItems(String path, boolean isFolder) {
        if (!isFolder) {
            boolean ok = BookmarkManager.getInstance().importBookmark(new File(path));
            ToastHelper.getInstance().showShort(getString(ok ? R.string.bookmark_import_done : R.string.bookmark_import_failed));
            if (ok) {
                finish();
            }
            return;
        }
        entries.clear();
        File[] files = new File(path).listFiles();
        if (files != null) {
            for (File f : files) {
                FileEntry entry = new FileEntry();
                entry.name = f.getName();
                entry.path = f.getAbsolutePath();
                entry.isFolder = f.isDirectory();
                String[] children = f.list();
                entry.childCount = children == null ? 0 : children.length;
                entries.add(entry);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_img_back) {
            finish();
        }
    }

    private class FileAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public FileEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FileItem item = convertView instanceof FileItem ? (FileItem) convertView
                    : new FileItem(BookmarkImportActivity.this, BookmarkImportActivity.this);
            item.bind(entries.get(position));
            return item;
        }
    }
}
