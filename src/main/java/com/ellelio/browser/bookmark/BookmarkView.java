package com.ellelio.browser.bookmark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonBottomBar4;
import com.ellelio.browser.common.ui.CommonCheckBox1;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.listener.EditModeListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.NightModeManager;
import com.ellelio.browser.view.BookmarkFolderPopup;
import com.ellelio.browser.view.BookmarkMenuPopup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Favorites page of BookmarkActivity: the entries of one folder, starting at the root. A folder
 * tap goes one level down (through IBookmarkItemClick), back goes up. In edit mode rows carry
 * check boxes and the bottom bar deletes or moves the checked entries.
 */
public class BookmarkView extends LinearLayout implements IBookmarkObserver {
    private ListView listView;
    private View emptyView;
    private View newFolderView;
    private CommonBottomBar4 bottomBar;
    private final RowAdapter adapter = new RowAdapter();

    private IBookmarkItemClick itemClick;
    private IBookmarkDeleteCallback deleteCallback;
    private TextView btnEdit;
    private IBookmarkNewFolderCallback newFolderCallback;

    private int currentFolderId = BookmarkStorage.ROOT_ID;
    private int currentLevel = 1;
    private List<BookmarkInfo> items = new ArrayList<>();
    private final Set<Integer> checkedIds = new HashSet<>();
    private boolean editMode;
    private int touchX;

    public BookmarkView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_bookmark, this);
        listView = findViewById(R.id.bookmark_list);
        emptyView = findViewById(R.id.bookmark_empty);
        newFolderView = findViewById(R.id.bookmark_new_folder);
        bottomBar = findViewById(R.id.bottom_bar);
        listView.setAdapter(adapter);
    }

    public void init(IBookmarkItemClick itemClick, IBookmarkDeleteCallback deleteCallback,
                     EditModeListener editModeListener, TextView btnEdit, IBookmarkNewFolderCallback newFolderCallback) {
        this.itemClick = itemClick;
        this.deleteCallback = deleteCallback;
        this.btnEdit = btnEdit;
        this.newFolderCallback = newFolderCallback;

        listView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchX = (int) event.getX();
            }
            return false;
        });
        listView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            BookmarkInfo info = items.get(position);
            if (editMode) {
                toggleChecked(info);
            } else if (this.itemClick != null) {
                this.itemClick.onClick(info);
            }
        });
        listView.setOnItemLongClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            if (editMode) {
                return false;
            }
            BookmarkInfo info = items.get(position);
            if (info.isFolder()) {
                new BookmarkFolderPopup(getContext(), info, view).showAt(touchX);
            } else {
                new BookmarkMenuPopup(getContext(), info, view).showAt(touchX);
            }
            return true;
        });
        newFolderView.setOnClickListener(v -> {
            if (this.newFolderCallback != null) {
                this.newFolderCallback.notifyCreateNewFolder(currentFolder());
            }
        });
        bottomBar.getCheckAllBtn().setOnClickListener(v -> {
            boolean all = !items.isEmpty() && checkedIds.size() == items.size();
            checkedIds.clear();
            if (!all) {
                for (BookmarkInfo info : items) {
                    checkedIds.add(info.id);
                }
            }
            adapter.notifyDataSetChanged();
            updateCheckState();
        });
        bottomBar.getDeleteBtn().setOnClickListener(v -> confirmDelete());
        bottomBar.getMoveBtn().setOnClickListener(v -> moveChecked());

        BookmarkManager.getInstance().registerObserver(this);
        changeEditState(false);
    }

    private BookmarkInfo currentFolder() {
        return BookmarkManager.getInstance().queryBookmarkInfoById(currentFolderId);
    }

    private List<BookmarkInfo> checkedItems() {
        List<BookmarkInfo> list = new ArrayList<>();
        for (BookmarkInfo info : items) {
            if (checkedIds.contains(info.id)) {
                list.add(info);
            }
        }
        return list;
    }

    private void toggleChecked(BookmarkInfo info) {
        if (!checkedIds.remove(info.id)) {
            checkedIds.add(info.id);
        }
        adapter.notifyDataSetChanged();
        if (itemClick != null) {
            itemClick.onCheckedChange();
        }
    }

    private void confirmDelete() {
        final List<BookmarkInfo> list = checkedItems();
        if (list.isEmpty()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(getContext(), getContext().getString(R.string.tips),
                getContext().getString(R.string.bookmark_delete_content));
        dialog.setLeftButton(getContext().getString(R.string.cancel), v -> dialog.dismiss());
        dialog.setOkButton(getContext().getString(R.string.ok), v -> {
            dialog.dismiss();
            BookmarkManager.getInstance().deleteBookmark(list);
        });
        dialog.show();
    }

    private void moveChecked() {
        List<BookmarkInfo> list = checkedItems();
        if (list.isEmpty()) {
            return;
        }
        Intent intent = new Intent(getContext(), BookmarkSavePathActivity.class);
        intent.putExtra(BookmarkSavePathActivity.TYPE, BookmarkSavePathActivity.TYPE_MOVE);
        intent.putExtra(BookmarkSavePathActivity.SELECTED_BOOKMARK_INFO, currentFolder());
        intent.putExtra(BookmarkSavePathActivity.SELECTED_BOOKMARK_INFO_LIST, (Serializable) new ArrayList<>(list));
        getContext().startActivity(intent);
    }

    /** Reloads the shown folder; a folder that is gone falls back to the root. */
    private void refresh() {
        BookmarkInfo folder = currentFolder();
        if (folder == null) {
            currentFolderId = BookmarkStorage.ROOT_ID;
            currentLevel = 1;
            folder = currentFolder();
        }
        items = folder == null ? new ArrayList<>() : new ArrayList<>(folder.getChildBookMarkInfo());
        Collections.sort(items, (a, b) -> Integer.compare(a.positionInList, b.positionInList));
        Set<Integer> present = new HashSet<>();
        for (BookmarkInfo info : items) {
            present.add(info.id);
        }
        checkedIds.retainAll(present);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? VISIBLE : GONE);
        updateCheckState();
    }

    public void intoNextLevel(BookmarkInfo folder) {
        currentFolderId = folder.id;
        currentLevel = folder.level + 1;
        checkedIds.clear();
        refresh();
    }

    public void goBackPrevLevel() {
        BookmarkInfo folder = currentFolder();
        BookmarkInfo parent = folder == null ? null : BookmarkManager.getInstance().queryBookmarkInfoById(folder.parentId);
        currentFolderId = parent == null ? BookmarkStorage.ROOT_ID : parent.id;
        currentLevel = parent == null ? 1 : parent.level + 1;
        checkedIds.clear();
        refresh();
    }

    /** Level of the entries shown: 1 at the root. */
    public int getCurrLevel() {
        return currentLevel;
    }

    public boolean isNoBookmark() {
        return BookmarkManager.getInstance().isEmpty();
    }

    /** Syncs the bottom bar with the checked entries. */
    public void updateCheckState() {
        boolean any = !checkedIds.isEmpty();
        bottomBar.setCheckAll(!items.isEmpty() && checkedIds.size() == items.size());
        bottomBar.setDeleteBtnEnabled(any);
        bottomBar.setMoveBtnEnabled(any);
    }

    public void changeEditState(boolean isEdit) {
        editMode = isEdit;
        if (!isEdit) {
            checkedIds.clear();
        }
        bottomBar.setVisibility(isEdit ? VISIBLE : GONE);
        newFolderView.setVisibility(isEdit ? GONE : VISIBLE);
        refresh();
        if (btnEdit != null) {
            btnEdit.setEnabled(isEdit || !isNoBookmark());
        }
    }

    public void switchNightModeRefresh(boolean nightMode) {
        if (nightMode) {
            setBackgroundResource(R.color.night_black_26);
        } else {
            setBackgroundResource(R.color.white);
        }
        adapter.notifyDataSetChanged();
    }

    public void destory() {
        BookmarkManager.getInstance().unregisterObserver(this);
    }

    @Override
    public void notifyBookmarkChanged(int msgRes, final List<BookmarkInfo> deletedInfos, boolean isMyBookmark) {
        ThreadManager.runOnUiThread(() -> {
            if (deletedInfos != null && editMode) {
                changeEditState(false);
                if (deleteCallback != null) {
                    deleteCallback.notifyDelete();
                }
            } else {
                refresh();
            }
        });
    }

    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public BookmarkInfo getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.history_list_row, parent, false);
            BookmarkInfo info = items.get(position);
            TextView title = row.findViewById(R.id.common_tv_title);
            TextView summary = row.findViewById(R.id.common_tv_summary);
            ImageView icon = row.findViewById(R.id.common_img_icon);
            CommonCheckBox1 check = row.findViewById(R.id.common_check);
            title.setText(info.name);
            if (info.isFolder()) {
                summary.setText(getContext().getString(R.string.bookmark_folder_count, info.getChildBookMarkInfo().size()));
                icon.setImageResource(R.drawable.icon_folder);
            } else {
                summary.setText(info.url);
                icon.setImageResource(R.drawable.icon_default);
            }
            check.setVisibility(editMode ? VISIBLE : GONE);
            check.setChecked(checkedIds.contains(info.id));
            check.setClickable(false);
            boolean night = ConfigManager.getInstance().getNightMode();
            icon.setAlpha(night ? NightModeManager.dimAlpha : NightModeManager.fullAlpha);
            return row;
        }
    }
}
