/*
 * Shows a panel over the editor that offers saving to the album and sharing to four targets.
 * Opening it asks the hosting CropEditActivity to write the canvas to share_shot.png in the image
 * directory. Every share action builds its URI from that file, and reset deletes it. A share only
 * starts if one of the target's client packages is installed; otherwise a toast is shown. Saving
 * writes a separate copy named by the current time and updates the save row with the path when
 * done.
 */
package com.ellelio.browser.cropedit;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.FastClickUtils;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.ShareUtils;
import com.ellelio.browser.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cyberio.apps.photopaint.PainterCanvas;

public class CropShareView extends RelativeLayout implements View.OnClickListener {
  /**
   * Package names checked before sharing. For the three targets with variants, any one installed
   * package is enough.
   */
  public static final String WECHAT_PACKAGE = "com.tencent.mm";
  public static final String WEIBO_PACKAGE = "com.sina.weibo";
  public static final String WEIBO_G3_PACKAGE = "com.sina.weibog3";
  public static final String WEIBO_TAB_PACKAGE = "com.sina.weibotab";
  public static final String QQ_PACKAGE = "com.tencent.mobileqq";
  public static final String QQ_I_PACKAGE = "com.tencent.mobileqqi";
  public static final String QQ_LITE_PACKAGE = "com.tencent.qqlite";

  private View saveButton;
  private TextView saveText;
  private TextView saveDescText;
  private Context context;

  public CropShareView(Context context) {
    this(context, null);
  }

  public CropShareView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;

    initLayout();
  }

  private void showToast(int strId) {
    ToastHelper.getInstance().showShort(ForEverApp.getAppContext().getString(strId));
  }

  /**
   * Removes the shared file on a background thread. A missing file is skipped.
   */
  private void deleteShareShot() {
    ThreadManager.runInBackground(new Runnable() {
      @Override
      public void run() {
        String filePath = ForEverApp.getInstance().getImageDir() + "share_shot.png";
        File file = new File(filePath);
        if (file.exists()) file.delete();
      }
    });
  }

  /**
   * Does nothing unless the view sits in a CropEditActivity. The save button is disabled right
   * after the save is queued, before it completes, so a second tap cannot queue another copy.
   */
  private void saveToAlbum() {
    final String fileName = ForEverApp.getInstance().getImageDir() + System.currentTimeMillis() + ".png";
    if (getContext() instanceof CropEditActivity) {
      ((CropEditActivity) getContext()).saveImage(fileName, new PainterCanvas.SaveListener() {
        @Override
        public void complete() {
          saveDescText.setText(fileName);
          saveDescText.setVisibility(VISIBLE);
          saveText.setText(R.string.saved);
          saveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_crop_ok, 0, 0, 0);
        }
      });
      saveButton.setEnabled(false);
    }
  }

  private void shareToQq() {
    if (!isAppInstalled(context, QQ_PACKAGE) && !isAppInstalled(context, QQ_LITE_PACKAGE)
        && !isAppInstalled(context, QQ_I_PACKAGE)) {
      showToast(R.string.qq_client_not_installed);
    } else {
      ShareUtils.shareImageToQq(context, getUri());
    }
  }

  private void shareToWeibo() {
    if (!isAppInstalled(context, WEIBO_PACKAGE) && !isAppInstalled(context, WEIBO_G3_PACKAGE)
        && !isAppInstalled(context, WEIBO_TAB_PACKAGE)) {
      showToast(R.string.weibo_client_not_installed);
    } else {
      ShareUtils.shareImageToWeibo(context, getUri());
    }
  }

  /**
   * Always points at the share_shot.png written by show(). A share tapped before that save
   * finishes may find the file missing or partly written.
   */
  private Uri getUri() {
    File file = new File(ForEverApp.getInstance().getImageDir(), "share_shot.png");
    return FileUtils.getUriForFile(file);
  }

  private void shareToWechat() {
    if (isAppInstalled(context, WECHAT_PACKAGE)) {
      ShareUtils.shareImageToWechat(context, getUri());
    } else {
      showToast(R.string.wechat_client_not_installed);
    }
  }

  private void shareToMoments() {
    if (isAppInstalled(context, WECHAT_PACKAGE)) {
      ShareUtils.shareImageToWechatMoments(context, getUri());
    } else {
      showToast(R.string.wechat_client_not_installed);
    }
  }

  private void initLayout() {
    RelativeLayout.inflate(getContext(), R.layout.view_crop_share, this);
    bindViews();
  }

  private void bindViews() {
    saveButton = findViewById(R.id.btn_save);
    saveText = findViewById(R.id.tv_save);
    saveDescText = findViewById(R.id.tv_save_des);

    saveButton.setOnClickListener(this);
    findViewById(R.id.btn_share_back).setOnClickListener(this);
    findViewById(R.id.btn_share_wechat).setOnClickListener(this);
    findViewById(R.id.btn_share_wechat_moments).setOnClickListener(this);
    findViewById(R.id.btn_share_sina_weibo).setOnClickListener(this);
    findViewById(R.id.btn_share_qq).setOnClickListener(this);
  }

  /**
   * Returns the panel to its first state and hides it. It clears the saved-path text, restores the
   * album label and icon, deletes the shared file and re-enables saving.
   */
  public void reset() {
    this.setVisibility(View.GONE);
    saveDescText.setText("");
    saveDescText.setVisibility(INVISIBLE);
    saveText.setText(R.string.save_into_album);
    saveText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_album, 0, 0, 0);
    deleteShareShot();
    saveButton.setEnabled(true);
  }

  /**
   * Collects the name of every installed package and checks for an exact match. If the package
   * manager returns null, the list stays empty and the result is false.
   */
  public boolean isAppInstalled(Context context, String packageName) {
    final PackageManager packageManager = context.getPackageManager();

    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
    List<String> pName = new ArrayList<>();
    if (pinfo != null) {
      for (int i = 0; i < pinfo.size(); i++) {
        String pn = pinfo.get(i).packageName;
        pName.add(pn);
      }
    }
    return pName.contains(packageName);
  }

  /**
   * saveImage gets a null path and null listener, so the image goes to the default share_shot.png
   * and no completion callback is made.
   */
  public void show() {
    this.setVisibility(VISIBLE);

    if (getContext() instanceof CropEditActivity) {
      ((CropEditActivity) getContext()).saveImage(null, null);
    }
  }

  @Override
  public void onClick(View v) {
    // Every click that passes the double-click guard, including back and the share buttons, marks
    // the editor image as saved. Leaving the editor afterwards skips the save prompt.
    if (FastClickUtils.isFastDoubleClick()) return;

    CropEditActivity.saved = true;

    switch (v.getId()) {
      case R.id.btn_save:
        saveToAlbum();

        final int EVENT_ID = 11;
        StatisticsReporter.onEvent("a" + EVENT_ID);

        return;

      case R.id.btn_share_back:
        reset();
        return;

      case R.id.btn_share_wechat:
        shareToWechat();
        return;

      case R.id.btn_share_wechat_moments:
        shareToMoments();
        return;

      case R.id.btn_share_sina_weibo:
        shareToWeibo();
        return;

      case R.id.btn_share_qq:
        shareToQq();
        return;
    }
  }
}
