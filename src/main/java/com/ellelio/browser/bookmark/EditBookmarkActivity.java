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
import com.ellelio.browser.utils.ToastHelper;

import java.util.List;

/**
 * Adds a url bookmark (extras name, url) or edits one (extra id, with its parent folder as info).
 * The folder is picked through BookmarkSavePathActivity.
 */
public class EditBookmarkActivity extends ForeverBaseActivity implements View.OnClickListener {
    private static final int REQUEST_SELECT_SAVE_PATH = 1;

    private CommonTitleBar mTitleBar;
    private EditText mNameEt;
    private EditText mUrlEt;
    private TextView mSavePathTv;
    private BookmarkInfo mParent;
    private int mId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bookmark);
        Intent intent = getIntent();
        mParent = (BookmarkInfo) intent.getSerializableExtra("info");
        mId = intent.getIntExtra("id", -1);
        if (mParent == null) {
            List<BookmarkInfo> all = BookmarkManager.getInstance().queryBookmarkInfo();
            if (!all.isEmpty()) {
                mParent = all.get(0);
            }
        }

        mTitleBar = findViewById(R.id.title_bar);
        mTitleBar.setTitle(mId == -1 ? R.string.bookmark_add_title : R.string.bookmark_edit_title);
        mTitleBar.setSettingVisible(true);
        mTitleBar.setSettingTxt(R.string.save);
        mTitleBar.setOnButtonListener(this);
        mNameEt = findViewById(R.id.et_bookmark_name);
        mUrlEt = findViewById(R.id.et_bookmark_url);
        mSavePathTv = findViewById(R.id.tv_select_save_path);
        mNameEt.setText(intent.getStringExtra("name"));
        mUrlEt.setText(intent.getStringExtra("url"));
        showParent();
        findViewById(R.id.select_save_path_layout).setOnClickListener(this);
    }

    private void showParent() {
        mSavePathTv.setText(mParent == null ? getString(R.string.favorite) : BookmarkUtils.formatFolderName(mParent.name));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_img_back:
                finish();
                break;
            case R.id.select_save_path_layout:
                Intent intent = new Intent(this, BookmarkSavePathActivity.class);
                intent.putExtra(BookmarkSavePathActivity.SELECTED_BOOKMARK_INFO, mParent);
                intent.putExtra(BookmarkSavePathActivity.TYPE, BookmarkSavePathActivity.TYPE_ADD_BOOKMARK);
                startActivityForResult(intent, REQUEST_SELECT_SAVE_PATH);
                break;
            case R.id.common_tv_setting:
                save();
                break;
            default:
                break;
        }
    }

    private void save() {
        String name = mNameEt.getText().toString().trim();
        String url = mUrlEt.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) {
            ToastHelper.getInstance().showShort(getString(R.string.bookmark_name_url_empty));
            return;
        }
        int parentId = mParent == null ? BookmarkInfo.NO_PARENT : mParent.id;
        int level = mParent == null ? 1 : mParent.level + 1;
        if (mId == -1) {
            BookmarkManager.getInstance().addBookmark(name, url, parentId, level, "url");
        } else {
            BookmarkManager.getInstance().updateBookmarkById(mId, name, url, parentId, level);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SELECT_SAVE_PATH && resultCode == RESULT_OK && data != null) {
            BookmarkInfo ret = (BookmarkInfo) data.getSerializableExtra("info");
            if (ret != null) {
                mParent = ret;
                showParent();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
