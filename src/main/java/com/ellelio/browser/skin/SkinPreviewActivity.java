/*
 * Previews one skin passed in the SkinInfo extra and lets the user apply it or fetch it. The
 * preview bitmap comes from the cache or is downloaded on a background thread, with this activity
 * as the ImageTarget that gives the size and receives the bitmap. The handle button has three
 * states, in use (disabled), use and download, and is recomputed after each change. Applying saves
 * the skin id, switches the app skin and closes after a delay; a missing skin is first copied from
 * assets, or else downloaded.
 */
package com.ellelio.browser.skin;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;
import com.ellelio.browser.common.ui.CommonTitleBar;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.listener.ImageTarget;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.ToastHelper;

import java.io.File;
import java.io.Serializable;

public class SkinPreviewActivity extends ForeverBaseActivity implements View.OnClickListener,ImageTarget{

    private ImageView previewImage;
    private TextView handleButton;
    private CommonTitleBar titleBar;

    /**
     * Kept so that it can be recycled in onDestroy.
     */
    private Bitmap previewBitmap;
    private SkinInfo skinInfo;
    private int imageWidth;
    private int imageHeight;
    /**
     * Delayed finish after a skin is applied; it is kept so a back press can cancel it and a
     * repeated tap can re-post it.
     */
    private Runnable finishTask;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_preview);
        initViews();
        resizePreview();
        loadSkinData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        previewImage = findViewById(R.id.iv_skin_preview);
        handleButton = findViewById(R.id.btn_handle);
        handleButton.setOnClickListener(this);
    }

    private void resizePreview() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) previewImage.getLayoutParams();
        // Example: a screen width of 1080 and 110dp at density 3 (330px) give a width of 750. The
        // height is then 750*1352/760 = 1334 after integer division.
        imageWidth = AppConfig.screenWidth - DensityUtils.dp2px(ForEverApp.getInstance(), 110.0F);
        // Keep the preview at the 760x1352 aspect ratio
        imageHeight = imageWidth * 1352 / 760;
        lp.width = imageWidth;
        lp.height = imageHeight;
        previewImage.setLayoutParams(lp);
    }

    private void loadSkinData() {
        Intent intent = getIntent();
        if (intent != null) {
            Serializable serializable = intent.getSerializableExtra("SkinInfo");
            if (serializable != null && serializable instanceof SkinInfo) {
                skinInfo = (SkinInfo) serializable;
                // The title bar shows the label of the skin passed in.
                titleBar.setTitle(skinInfo.getLabel());
            }
        }
        loadPreview();
        updateHandleButton();
    }

    private void loadPreview() {
        // A cached bitmap at the target width is shown at once. Otherwise the download runs off
        // the main thread and reports back through setImage.
        Bitmap bitmap = SkinStorage.getCachedPreview(skinInfo,imageWidth);
        if (bitmap == null){
            ThreadManager.runInBackground(new Runnable() {
                @Override public void run() {
                    SkinStorage.downloadPreview(skinInfo,SkinPreviewActivity.this);
                }
            });
        }else{
            setImage(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_handle:
                onHandleClick();
                break;
        }
    }

    private void onHandleClick() {
        // A skin can be applied when a file exists under its id or its mapping id, or when either
        // id is 0; in that last case no file is checked.
        if (isSkinPresent() || skinInfo.getId() == 0 || skinInfo.getMappingId() == 0) {
            skinInfo.setChecked(true);
            ConfigManager.getInstance().setSkinId(skinInfo.getId());
            ForEverApp.getInstance().changeSkin();
            updateHandleButton();
            ToastHelper.getInstance().showResId(R.string.skin_change_success);

            StatisticsReporter.onEvent("a61");
            ConfigManager.getInstance().setSkinChanged(true);
            // The runnable is created once and reused, so removeCallbacks can find it.
            if (finishTask == null){
                finishTask = new Runnable() {
                    @Override public void run() {
                        finish();
                    }
                };
            }
            // Removing before posting keeps a single pending finish when the button is pressed
            // again within 800 ms.
            ThreadManager.getMainHandler().removeCallbacks(finishTask);
            ThreadManager.postOnUiThreadDelayed(finishTask,800L);
        } else {
            // Before downloading, the skin is copied from the bundled asset; a failed copy starts
            // a download.
            if (FileUtils.copyAssetToFile(SkinPreviewActivity.this,
                    ForEverApp.getInstance().getAssetSkinPath(skinInfo.getId()),
                    new File(ForEverApp.getInstance().getSkinPath(skinInfo.getId())))) {
                updateHandleButton();
                ToastHelper.getInstance().showShort("从 assets 目录copy成功!");
            } else {
                // The button is disabled while downloading; the callback updates it again through
                // updateHandleButton.
                downloadSkin();
                handleButton.setText(R.string.skin_downloading);
                handleButton.setEnabled(false);
            }
        }
    }

    private void downloadSkin() {
        ThreadManager.runInBackground(new SkinDownloadTask(skinInfo, new SkinDownloadTask.DownloadCallback() {
            @Override
            public void onComplete(final boolean success) {
                // The callback may arrive on the download thread, so the toast and the button
                // update are posted to the UI thread.
                ThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            ToastHelper.getInstance().showResId(R.string.download_finish);
                        } else {
                            ToastHelper.getInstance().showResId(R.string.download_error);
                        }
                        updateHandleButton();
                    }
                });
            }
        }));
    }

    private void updateHandleButton() {
        // A checked skin shows as in use and cannot be pressed. Otherwise the button reads use
        // when the skin is applicable and download when its file is missing.
        if (!skinInfo.isChecked()) {
            if (isSkinPresent() || skinInfo.getId() == 0 || skinInfo.getMappingId() == 0) {
                handleButton.setText(R.string.skin_use);
                handleButton.setEnabled(true);
            } else {
                handleButton.setText(R.string.skin_download);
                handleButton.setEnabled(true);
            }
        } else {
            handleButton.setText(R.string.skin_using);
            handleButton.setEnabled(false);
        }
    }

    /**
     * True when a skin file exists for either the id or the mapping id.
     */
    private boolean isSkinPresent() {
        String originalSkinPath = ForEverApp.getInstance().getSkinPath(skinInfo.getId());
        String mappingSkinPath = ForEverApp.getInstance().getSkinPath(skinInfo.getMappingId());
        File original = new File(originalSkinPath);
        File mapping = new File(mappingSkinPath);
        return original.exists() || mapping.exists();
    }

    @Override public void onBackPressed() {
        // Cancels a pending delayed finish, so it does not run after the back press has already
        // closed the screen.
        ThreadManager.getMainHandler().removeCallbacks(finishTask);
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slid_out_to_right);
    }

    @Override
    protected void onDestroy() {
        recycleBitmap();
        super.onDestroy();
    }

    @Override
    public void setImage(Bitmap bitmap) {
        // Posted to the UI thread because the download path calls this method from a background
        // thread.
        previewBitmap = bitmap;
        if(previewBitmap!=null){
            ThreadManager.runOnUiThread(new Runnable() {
                @Override public void run() {
                    previewImage.setImageBitmap(previewBitmap);
                    previewImage.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            });
        }
    }

    public void recycleBitmap() {
        // A bitmap that is null or already recycled is skipped.
        if(previewBitmap !=null && !previewBitmap.isRecycled()){
            previewBitmap.recycle();
            LogUtil.logDebug("", "SkinPreviewActivity ----> mBitmap.recycle");
        }
    }

    @Override
    public int getImageWidth() {
        return imageWidth;
    }

    @Override
    public int getImageHeight() {
        return imageHeight;
    }
}
