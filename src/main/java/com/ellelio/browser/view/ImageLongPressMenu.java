/*
 * Shows a white popup menu for a long press on an image. It can open the image URL in the current
 * tab, download it, share its URL as text, or open FeedBackActivity to report it as an ad. The
 * constructor stores the bitmap in CropEditHelper and then builds the view. Each click dismisses
 * the popup first. The view, download and share branches then recycle the bitmap and send a
 * web_longpress_menu stats event keyed by web_longpress_menu_key, while the ad branch does
 * neither.
 */
package com.ellelio.browser.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ellelio.browser.R;
import com.ellelio.browser.cropedit.CropEditHelper;
import com.ellelio.browser.download.DownloadLauncher;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.setting.FeedBackActivity;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理网页长按部分菜单事件
 */
public class ImageLongPressMenu extends PopupWindow implements View.OnClickListener {
    public static final int MENU_WIDTH_DP = 120;
    public static final int MENU_HEIGHT_DP = 180;

    private LayoutInflater inflater;
    private Context context;
    private View menuView;

    private String imageUrl;

    public ImageLongPressMenu(Context context, String imageUrl,
                              String type, String extra, Bitmap bitmap) {
        this.context = context;
        this.imageUrl = imageUrl;

        CropEditHelper.setBitmap(bitmap);
        initMenu(context);
    }

    /**
     * The layout is inflated with a null parent, hence the suppressed lint warning; the popup's
     * size comes from setWidth and setHeight rather than from the layout root.
     */
    @SuppressLint("InflateParams")
    private void initMenu(Context context) {
        inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(R.layout.menu_longclick_img, null);
        //查看图片
        menuView.findViewById(R.id.item_view_img_ll).setOnClickListener(this);
        //保存图片
        menuView.findViewById(R.id.item_download_img_ll).setOnClickListener(this);
        //分享图片
        menuView.findViewById(R.id.item_share_img_ll).setOnClickListener(this);
        // 屏蔽广告
        menuView.findViewById(R.id.item_mark_ad_ll).setOnClickListener(this);
        this.setWidth(DensityUtils.dp2px(context, MENU_WIDTH_DP));
        this.setHeight(DensityUtils.dp2px(context, MENU_HEIGHT_DP));
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setContentView(menuView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_view_img_ll:
                dismiss();
                // Opens the image URL in whichever tab is current at click time, replacing that
                // tab's page.
                TabViewManager.getInstance().getCurrentTab().loadUrl(imageUrl, 0);
                CropEditHelper.recycle();
                Map<String, String> viewMap = new HashMap<>();
                viewMap.put("web_longpress_menu_key", "longpress_viewimage_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", viewMap);
                break;

            case R.id.item_download_img_ll:
                dismiss();
                // Passes the current tab's page URL to the downloader together with the image URL.
                DownloadLauncher.downloadImage(TabViewManager.getInstance().getCurrentUrl(), imageUrl);
                CropEditHelper.recycle();
                Map<String, String> saveMap = new HashMap<>();
                saveMap.put("web_longpress_menu_key", "longpress_saveimage_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", saveMap);
                break;

            case R.id.item_share_img_ll:
                dismiss();
                shareImage();
                CropEditHelper.recycle();
                Map<String, String> shareMap = new HashMap<>();
                shareMap.put("web_longpress_menu_key", "longpress_shareimage_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", shareMap);
                break;

            case R.id.item_mark_ad_ll:
                this.dismiss();
                Intent intent = new Intent(context, FeedBackActivity.class);
                Bundle bundle = new Bundle();
                String curPageUrl = TabViewManager.getInstance().getCurrentUrl();
                bundle.putString("url", curPageUrl + "++" + imageUrl);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Shares the image URL as plain text, built as share_img + imageUrl + " " + share_from,
     * through a chooser titled with the share string.
     */
    private void shareImage() {
        Intent share_intent = new Intent();
        share_intent.setAction(Intent.ACTION_SEND);
        String text = context.getResources().getString(R.string.share_img) + imageUrl + " " + context.getResources().getString(R.string.share_from);
        share_intent.putExtra(Intent.EXTRA_TEXT, text);
        share_intent.setType("text/plain");
        // Any Throwable from starting the chooser is swallowed, so a failure closes the menu with
        // nothing shown.
        try {
            context.startActivity(Intent.createChooser(share_intent,
                    context.getResources().getString(R.string.share)));
        } catch (Throwable ignored) {
        }
    }
}
