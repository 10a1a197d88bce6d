package com.ellelio.browser.bookmark;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonTitleBar;

import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes the bookmark file to the app's external files folder (where BookmarkImportActivity
 * looks) and shows where it went.
 */
public class BookmarkExportActivity extends ForeverBaseActivity implements View.OnClickListener {
    static final String EXPORT_FILE_NAME = "bookmark_export.json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_export);
        CommonTitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.bookmark_export);
        titleBar.setSettingVisible(false);
        titleBar.setOnButtonListener(this);
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        File file = new File(dir, EXPORT_FILE_NAME);
        boolean ok;
        try (InputStream in = new FileInputStream(BookmarkManager.getInstance().getPath())) {
            FileUtils.copyStreamToFile(in, file);
            ok = file.exists();
        } catch (IOException e) {
            LogUtil.logException(e);
            ok = false;
        }
        ((TextView) findViewById(R.id.tv_export_result)).setText(ok
                ? getString(R.string.bookmark_export_done, file.getAbsolutePath())
                : getString(R.string.bookmark_export_failed));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_img_back) {
            finish();
        }
    }
}
