/*
 * Shows a white popup menu with three actions for a long press on a page: save the page, open
 * CropEditActivity, or share. The constructor first hands the bitmap to CropEditHelper, whose
 * static holder the actions share, and then builds the popup view. Every click dismisses the popup
 * before acting. The save and share branches then recycle the held bitmap, while the edit branch
 * leaves it set when the activity starts.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ellelio.browser.R;
import com.ellelio.browser.cropedit.CropEditActivity;
import com.ellelio.browser.cropedit.CropEditHelper;
import com.ellelio.browser.download.savedpage.SavedPageDownloader;
import com.ellelio.browser.listener.VoidCallback;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;

/**
 * 处理网页长按部分菜单事件
 */
public class BlankLongPressMenu extends PopupWindow implements View.OnClickListener {
    /**
     * Sizes are in dp; initMenu converts them to pixels with DensityUtils.dp2px for the popup's
     * width and height.
     */
    public static final int MENU_WIDTH_DP = 110;
    public static final int MENU_HEIGHT_DP = 142;

    private LayoutInflater inflater;
    private Context context;
    private View menuView;
    private View menuBg;

    private String url;
    private String title;

    private VoidCallback listener;

    /**
     * The bitmap is placed in CropEditHelper before the view is built, and it stays there until a
     * save or share click recycles it.
     */
    public BlankLongPressMenu(Context context, String url, String title, Bitmap bitmap, VoidCallback listener) {
        this.context = context;
        this.url = url;
        this.title = title;
        this.listener = listener;

        CropEditHelper.setBitmap(bitmap);
        initMenu(context);
    }

    private void initMenu(Context context) {
        inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(R.layout.menu_longclick_blank, null);

        //保存网页
        menuView.findViewById(R.id.item_savepage_ll).setOnClickListener(this);
        //截图编辑
        menuView.findViewById(R.id.item_edit_ll).setOnClickListener(this);
        //页面分享
        menuView.findViewById(R.id.item_share_ll).setOnClickListener(this);

        menuBg = menuView.findViewById(R.id.menu_bg);
        // The inner menu_bg view is painted white to match the white ColorDrawable set as the
        // popup background below.
        menuBg.setBackgroundColor(menuView.getResources().getColor(android.R.color.white));

        this.setWidth(DensityUtils.dp2px(context, MENU_WIDTH_DP));
        this.setHeight(DensityUtils.dp2px(context, MENU_HEIGHT_DP));
        // Focusable, so the popup takes input focus from the page while it is open.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setContentView(menuView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_savepage_ll:
                dismiss();
                CropEditHelper.recycle();
                SavedPageDownloader.savePage(context, url, title);
                break;

            // There is no recycle in this branch, so the bitmap is still held by CropEditHelper
            // when CropEditActivity starts.
            case R.id.item_edit_ll:
                dismiss();
                Intent intent = new Intent(context, CropEditActivity.class);
                context.startActivity(intent);
                StatisticsReporter.onEvent("a5");
                break;

            case R.id.item_share_ll:
                dismiss();
                // The listener may be null; the bitmap is recycled and the event is sent either
                // way.
                if (listener != null) {
                    listener.onDone();
                }
                CropEditHelper.recycle();
                StatisticsReporter.onEvent("a6");
                break;
        }
    }
}
