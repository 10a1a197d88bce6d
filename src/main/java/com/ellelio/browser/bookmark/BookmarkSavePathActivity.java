/*
 * Lets the user pick a destination folder from the bookmark tree, then either returns that choice
 * to the caller or moves the selected bookmarks there directly. onCreate runs initData, which
 * reads the intent extras and builds a folder-only TreeViewAdapter, before initViews attaches that
 * adapter to the list, so this order must hold. The tree rows come from BookmarkManager's full
 * bookmark list, minus url entries and minus the passed-in selection with its subfolders. A row
 * tap either finishes with a result or calls changeMarkSavePath, depending on the type extra.
 */
package com.ellelio.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BookmarkSavePathActivity extends ForeverBaseActivity implements View.OnClickListener {
    /**
     * Intent extra key whose value picks one of the four TYPE_ modes below and steers the tap
     * handling in mOnItemClickListener.
     */
    public static final String TYPE = "type";
    public static final String TYPE_ADD_BOOKMARK = "type_add_bookmark"; // 新增收藏
    public static final String TYPE_NEW_FOLDER = "type_new_folder";// 新建文件夹
    public static final String TYPE_EDIT_FOLDER = "type_modify_folder"; // 编辑文件夹
    public static final String TYPE_MOVE = "type_move"; // 移动书签
    public static final String SELECTED_BOOKMARK_INFO = "info";
    public static final String SELECTED_BOOKMARK_INFO_LIST = "info_list";
    private static final String TAG = BookmarkSavePathActivity.class.getSimpleName();
    private ListView treeView;
    private TreeViewAdapter treeViewAdapter;
    private CommonTitleBar titleBar;
    /**
     * Bookmarks the caller selected, read from SELECTED_BOOKMARK_INFO_LIST; it may be null, and
     * changeMarkSavePath strips folders from it when the target is too deep.
     */
    private List<BookmarkInfo> bookMarkInfoList;
    /**
     * Folder that is the current save path; it is handed to TreeViewAdapter and defaults to the
     * first queried bookmark when the intent has no "info" extra.
     */
    private BookmarkInfo savePathBookmarkInfo;
    private String type;

    AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            BookmarkInfo info = treeViewAdapter.getItem(position);
            // The picker modes only report the tapped folder back through the result intent, and
            // edit-folder mode also returns the selection list. Any other type, such as TYPE_MOVE,
            // falls through to moving the selection, but only when one was supplied; otherwise the
            // tap does nothing.
            if (type.equals(TYPE_EDIT_FOLDER) || type.equals(TYPE_NEW_FOLDER) || type.equals(TYPE_ADD_BOOKMARK)) {
                Intent intent = new Intent();
                intent.putExtra("info", info);
                if (type.equals(TYPE_EDIT_FOLDER)) {
                    intent.putExtra("info_list", (Serializable) bookMarkInfoList);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else if (bookMarkInfoList != null) {
                changeMarkSavePath(info);
            }
        }
    };

    private void changeMarkSavePath(BookmarkInfo info) {
        // Below level 10 folders may not be nested, so any folders in the selection are dropped
        // first with a toast; e.g. moving [folderA, page1] into a level-11 folder moves only
        // page1.
        if (info.level > 10) { // 移动书签后，收藏夹级别超过10 则不能移动
            List<BookmarkInfo> folders = BookmarkManager.getInstance().getFolders(bookMarkInfoList);
            if (!folders.isEmpty()) {
                bookMarkInfoList.removeAll(folders);
                ToastHelper.getInstance().showShort(getString(R.string.cannot_create_folder_tip));
            }
        }
        if (type.equals(TYPE_MOVE)) {
            BookmarkManager.getInstance().changeBookmarkSavePath(info, bookMarkInfoList);
        }
        // The activity finishes whether or not anything was moved.
        finish();
    }

    /**
     * 不显示要移动的文件夹
     */
    private void deleteChildrenBookmark(List<BookmarkInfo> bookmarkInfoList, List<BookmarkInfo> cleanedBookmarkInfoList,
                                        List<BookmarkInfo> deleteBookmarkInfoList) {
        // Works with deleteModifyChildFolders by mutual recursion: each entry of the full tree
        // that equals a node in deleteBookmarkInfoList is removed from cleanedBookmarkInfoList
        // together with its descendants.
        for (BookmarkInfo originalInfo : bookmarkInfoList) {
            for (BookmarkInfo deleteInfo : deleteBookmarkInfoList) {
                if (deleteInfo.equals(originalInfo)) {
                    deleteModifyChildFolders(bookmarkInfoList, cleanedBookmarkInfoList, deleteInfo);
                }
            }
        }
    }

    private void deleteModifyChildFolders(List<BookmarkInfo> bookmarkInfoList, List<BookmarkInfo> cleanedBookmarkInfoList,
                                          BookmarkInfo currentBookmarkInfo) {
        // Searches the full list for entries equal to currentBookmarkInfo and removes them from
        // the cleaned list. A leaf ends the search at once, while a folder sends its children back
        // through deleteChildrenBookmark, so the whole subtree is hidden. Only
        // cleanedBookmarkInfoList is modified, so the loops over bookmarkInfoList are not
        // disturbed.
        for (int i = 0; i < bookmarkInfoList.size(); i++) {
            BookmarkInfo info = bookmarkInfoList.get(i);
            if (info.equals(currentBookmarkInfo)) {
                if (info.getChildBookMarkInfo().size() == 0) {
                    cleanedBookmarkInfoList.remove(info);
                    return;
                } else {
                    cleanedBookmarkInfoList.remove(info);
                    deleteChildrenBookmark(bookmarkInfoList, cleanedBookmarkInfoList, info.getChildBookMarkInfo());
                }
            }
        }
    }

    /**
     * 过滤不以文件夹形式根据展示的节点
     */
    private void filterBookmarks(List<BookmarkInfo> bookmarkInfoList) {
        // Start time for the debug log of how long the filtering took.
        long time = System.currentTimeMillis();
        BookmarkInfo parentDeleteFolder = null;
        // The field bookMarkInfoList (the selection) differs from the parameter bookmarkInfoList
        // (the full tree). A single selected item is hidden on its own; otherwise each selected
        // item is hidden in turn.
        if (bookMarkInfoList != null && bookMarkInfoList.size() == 1) {
            parentDeleteFolder = bookMarkInfoList.get(0);
        }
        // Working on a copy lets the full list still be iterated and searched by the recursive
        // removal. Removing url entries leaves only folders as possible targets.
        List<BookmarkInfo> cleanedBookmarkInfoList = new ArrayList<>(bookmarkInfoList);
        for (BookmarkInfo bookmarkInfo : bookmarkInfoList) {
            if ("url".equals(bookmarkInfo.type)) {
                cleanedBookmarkInfoList.remove(bookmarkInfo);
            }
        }
        if (parentDeleteFolder != null) {
            deleteModifyChildFolders(bookmarkInfoList, cleanedBookmarkInfoList, parentDeleteFolder);
        } else if (bookMarkInfoList != null) {
            for (BookmarkInfo info : bookMarkInfoList) {
                deleteModifyChildFolders(bookmarkInfoList, cleanedBookmarkInfoList, info);
            }
        }
        // The adapter is created here rather than in initViews, so initViews must run after
        // initData.
        treeViewAdapter = new TreeViewAdapter(cleanedBookmarkInfoList, this, savePathBookmarkInfo);
        long time1 = System.currentTimeMillis();
        LogUtil.logDebug(TAG, "耗时" + (time1 - time));
    }

    private void initData() {
        savePathBookmarkInfo = (BookmarkInfo) (getIntent().getSerializableExtra("info"));
        if (savePathBookmarkInfo == null) {
            savePathBookmarkInfo = BookmarkManager.getInstance().queryBookmarkInfo().get(0);
        }
        // If this extra is absent the selection stays null, so no rows are hidden.
        bookMarkInfoList = (List<BookmarkInfo>) getIntent().getSerializableExtra(SELECTED_BOOKMARK_INFO_LIST);
        type = getIntent().getStringExtra(TYPE);
        List<BookmarkInfo> bookmarkInfoList = BookmarkManager.getInstance().queryBookmarkInfo();
        filterBookmarks(bookmarkInfoList);
    }

    private void initViews() {
        treeView = findViewById(R.id.bookmark_save_path_listView);
        treeView.setAdapter(treeViewAdapter);
        titleBar = findViewById(R.id.bookmark_save_path_title_bar);
        titleBar.setTitle(getString(R.string.bookmark_select_path));
        titleBar.setSettingVisible(false);
        // Night mode only swaps the root background; the day look comes from the layout.
        if (ConfigManager.getInstance().getNightMode()) {
            findViewById(R.id.ll_root).setBackgroundResource(R.color.night_black_26);
        }
    }

    private void setListeners() {
        treeView.setOnItemClickListener(mOnItemClickListener);
        titleBar.setOnButtonListener(this);
    }

    @Override
    public void onClick(View v) {
        //标题栏处理
        if (v.getId() == R.id.common_img_back) {
            // Only the title bar back button is handled, and it closes without setting a result.
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_save_path_layout);
        initData();
        initViews();
        setListeners();
    }
}
