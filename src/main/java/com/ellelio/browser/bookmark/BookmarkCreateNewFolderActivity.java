/*
 * Screen for creating a bookmark folder, or for renaming and moving an existing one when the
 * intent carries a type and a folder to modify. onCreate reads the intent into the selected parent
 * and the folder being edited, fills the views and wires the clicks. Tapping the location opens
 * BookmarkSavePathActivity for a result, and onActivityResult replaces the selected parent and,
 * when editing, the edited folder. Saving validates the name and the depth limit, then either
 * moves and updates the existing folder or adds a new folder row through BookmarkManager, and
 * finishes.
 */
package com.ellelio.browser.bookmark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * selectedBookmarkInfo is the parent the folder will live in, and stays null for the root. When
 * modifyingInfo is set, saving switches from adding a row to updating one.
 */
public class BookmarkCreateNewFolderActivity extends ForeverBaseActivity implements View.OnClickListener {

    public static final String TYPE_MODIFY_FOLDER = "modify_folder";
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_MODIFIED_INFO = "modify_folder_info";
    private CommonTitleBar mTitleBar;
    private View selectSavePathLayout;
    private EditText inputFileNameEt;
    private BookmarkInfo selectedBookmarkInfo;
    private TextView selectSavePathTv;
    private BookmarkInfo modifyingInfo;
    /**
     * Only emptiness matters here: setViewByType treats any non-empty value as edit mode and then
     * reads the existing name from modifyingInfo.
     */
    private String TYPE;
    /**
     * The two request codes tell onActivityResult which picker call returned; only the edit call
     * also reads the returned info_list extra.
     */
    public static final int REQUEST_NEW_FOLDER_SELECT_SAVE_PATH = 1;
    public static final int REQUEST_EDIT_FOLDER_SELECT_SAVE_PATH = 2;

    /**
     * If no parent was passed in, the first entry from queryBookmarkInfo becomes the default. If
     * the query returns null or an empty list, selectedBookmarkInfo stays null, and the rest of
     * the screen treats that as the root.
     */
    private void initData() {
        selectedBookmarkInfo = (BookmarkInfo) getIntent().getSerializableExtra("info");
        modifyingInfo = (BookmarkInfo) getIntent().getSerializableExtra(KEY_MODIFIED_INFO);
        TYPE = getIntent().getStringExtra(KEY_TYPE);
        List<BookmarkInfo> localBookmarks = BookmarkManager.getInstance().queryBookmarkInfo();

        if (localBookmarks == null || localBookmarks.size() == 0x00) {
            return;
        }

        if (selectedBookmarkInfo == null) {
            selectedBookmarkInfo = localBookmarks.get(0x00);
        }
    }

    private void initViews() {
        selectSavePathTv = findViewById(R.id.tv_select_save_path);
        selectSavePathLayout = findViewById(R.id.select_save_path_layout);
        // A null parent shows the generic favorites label; any other parent shows its name after
        // formatFolderName.
        selectSavePathTv.setText(selectedBookmarkInfo == null ? getString(this, R.string.favorite) : BookmarkUtils.formatFolderName(selectedBookmarkInfo.name));

        inputFileNameEt = findViewById(R.id.et_input_folder_name);
        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setSettingVisible(true);
        mTitleBar.setSettingTxt(R.string.save);
        // This has to run after inputFileNameEt is bound, because edit mode pre-fills that field
        // with the current name.
        setViewByType(TYPE);
        if (ConfigManager.getInstance().getNightMode()) {
            findViewById(R.id.ll_create_folder).setBackgroundResource(R.color.night_black_26);
            findViewById(R.id.ll_root).setBackgroundResource(R.color.night_black_26);
        }
    }

    /**
     * The emptiness check uses the trimmed text, so an entry of only spaces such as "   " is
     * refused. The duplicate check and the saved name use the text exactly as typed.
     */
    private boolean isConditionSatisfy() {
        String folderName = inputFileNameEt.getText().toString();
        if (!TextUtils.isEmpty(folderName)) {
            folderName = folderName.trim();
        }
        if (TextUtils.isEmpty(folderName)) {
            ToastHelper.getInstance().showShort(getString(R.string.folder_name_cannot_empty));
            return false;
        }

        if (isFolderExist(inputFileNameEt.getText().toString())) {
            ToastHelper.getInstance().showShort(getString(R.string.folder_name_exist_tip));
            return false;
        }
        return true;
    }

    /**
     * Scans every stored bookmark for a child of the selected parent whose name equals the given
     * one exactly (case-sensitive) and whose level differs from the parent's. With no selected
     * parent it returns false, so names at the root are not checked here.
     */
    private boolean isFolderExist(String name) {
        boolean isExist = false;
        if (selectedBookmarkInfo != null) {
            List<BookmarkInfo> localBookmarks = BookmarkManager.getInstance().queryBookmarkInfo();
            for (BookmarkInfo bookmarkInfo : localBookmarks) {
                if (bookmarkInfo.parentId == selectedBookmarkInfo.id && bookmarkInfo.name.equals(name) && bookmarkInfo.level != selectedBookmarkInfo.level) {
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    private void setListeners() {
        selectSavePathTv.setOnClickListener(this);
        selectSavePathLayout.setOnClickListener(this);
        findViewById(R.id.common_tv_setting).setOnClickListener(this);
        selectSavePathTv.setOnClickListener(this);
    }

    private void setViewByType(String type) {
        if (TextUtils.isEmpty(type)) {
            mTitleBar.setTitle(R.string.bookmark_new_folder);
        } else {
            mTitleBar.setTitle(R.string.bookmark_modify_folder);
            inputFileNameEt.setText(modifyingInfo.name);
            // Moves the caret to the end of the pre-filled name so typing appends to it.
            inputFileNameEt.setSelection(inputFileNameEt.length());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a missing data intent leaves the current parent and the edited
        // folder unchanged.
        if (resultCode == RESULT_OK && data != null) {
            if (REQUEST_NEW_FOLDER_SELECT_SAVE_PATH == requestCode) {
                BookmarkInfo ret = (BookmarkInfo) data.getSerializableExtra("info");
                if (ret != null) {
                    selectedBookmarkInfo = ret;
                    selectSavePathTv.setText(BookmarkUtils.formatFolderName(ret.name));
                }
            } else if (REQUEST_EDIT_FOLDER_SELECT_SAVE_PATH == requestCode) {
                BookmarkInfo ret = (BookmarkInfo) data.getSerializableExtra("info");
                if (ret != null) {
                    selectedBookmarkInfo = ret;
                    selectSavePathTv.setText(BookmarkUtils.formatFolderName(ret.name));
                }
                // In edit mode the picker may return the moved folder as a list. Its first element
                // replaces modifyingInfo, so the save uses the returned copy.
                List<BookmarkInfo> list = (List<BookmarkInfo>) data.getSerializableExtra("info_list");
                if (list != null && !list.isEmpty()) {
                    modifyingInfo = list.get(0x00);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.select_save_path_layout:
            case R.id.tv_select_save_path:
                StatisticsReporter.onEvent("Bookmarks_Select_location");
                intent = new Intent(this, BookmarkSavePathActivity.class);
                intent.putExtra("info", selectedBookmarkInfo);
                // The request code and the type extra tell the picker whether a folder is being
                // created or moved. When moving, the folder is also passed as a one-element list.
                int requestCode = REQUEST_NEW_FOLDER_SELECT_SAVE_PATH;
                if (modifyingInfo != null) {
                    List<BookmarkInfo> list = new ArrayList<>();
                    list.add(modifyingInfo);
                    intent.putExtra("info_list", (Serializable) list);
                    intent.putExtra("type", "type_modify_folder");
                    requestCode = REQUEST_EDIT_FOLDER_SELECT_SAVE_PATH;
                } else {
                    intent.putExtra("type", "type_new_folder");
                }
                startActivityForResult(intent, requestCode);
                break;
            case R.id.common_tv_setting:
                if (!isConditionSatisfy()) {
                    return;
                }
                // Depth limit: the folder gets parent level + 1. A parent at level 10 yields a
                // level-11 folder; a parent at level 11 is refused. No parent means the root.
                if (selectedBookmarkInfo != null && selectedBookmarkInfo.level > 0xA) {
                    ToastHelper.getInstance().showShort(getString(R.string.cannot_create_folder_tip));
                    return;
                }

                // Edit path: moves the folder under the selected parent, then rewrites its name,
                // url, parent id and level. The new level is the parent's level + 1, so a parent
                // at level 3 gives 4.
                if (modifyingInfo != null) {
                    List<BookmarkInfo> modifyingList = new ArrayList<>();
                    modifyingList.add(modifyingInfo);
                    BookmarkManager.getInstance().changeBookmarkSavePath(selectedBookmarkInfo, modifyingList);
                    BookmarkManager.getInstance().updateBookmarkById(modifyingInfo.id, inputFileNameEt.getText().toString(), modifyingInfo.url,
                            selectedBookmarkInfo.id, selectedBookmarkInfo.level + 1);
                    finish();
                } else {
                    // New folder: empty url and type "folder". With no parent it gets NO_PARENT
                    // and level 1; otherwise it gets the parent's id and the parent's level + 1.
                    BookmarkManager.getInstance().addBookmark(inputFileNameEt.getText().toString(), "",
                            selectedBookmarkInfo == null ? BookmarkInfo.NO_PARENT : selectedBookmarkInfo.id,
                            selectedBookmarkInfo == null ? 1 : selectedBookmarkInfo.level + 1, "folder");
                    StatisticsReporter.onEvent("Bookmarks_Folder_Success");
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookmark_create_new_folder);
        initData();
        initViews();
        setListeners();
    }
}
