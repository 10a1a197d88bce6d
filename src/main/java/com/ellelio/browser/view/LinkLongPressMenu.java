/*
 * Shows a white popup menu for a long press on a link. It can open the link in a background or new
 * tab, save the current page, copy the link text or URL, or report the link as an ad through
 * FeedBackActivity. The constructor stores the bitmap in CropEditHelper and builds the view; the
 * link text is not a constructor argument and arrives only through setLinkText. Each click
 * dismisses the popup. Most branches then recycle the bitmap and send a web_longpress_menu stats
 * event; the save branch sends no event, and the ad branch does neither.
 */
package com.ellelio.browser.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.cropedit.CropEditHelper;
import com.ellelio.browser.download.savedpage.SavedPageDownloader;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.setting.FeedBackActivity;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 处理网页长按部分菜单事件
 */
public class LinkLongPressMenu extends PopupWindow implements View.OnClickListener {
    public static final int MENU_WIDTH_DP = 150;
    public static final int MENU_HEIGHT_DP = 210;

    private LayoutInflater inflater;
    private Context context;
    private View menuView;

    private String linkUrl;
    private String linkText;
    private String title;
    private String url;

    public LinkLongPressMenu(Context context, String linkUrl,
                             String title, String url, Bitmap bitmap) {
        this.context = context;
        this.linkUrl = linkUrl;
        this.title = title;
        this.url = url;

        CropEditHelper.setBitmap(bitmap);
        initMenu(context);
    }

    /**
     * Puts text on the clipboard as a plain-text clip with no label, using the application
     * context; null or empty text leaves the clipboard as it was.
     */
    private void copyToClipboard(String text) {
        if (text != null) {
            if (text.length() > 0) {
                ClipboardManager cmb = (ClipboardManager) ForEverApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                if (!TextUtils.isEmpty(text)) {
                    cmb.setPrimaryClip(ClipData.newPlainText(null, text));
                }
            }
        }
    }

    /**
     * Turns off the ConfigManager auto-switch setting; only the background-open branch calls this.
     */
    private void disableAutoSwitch() {
        ConfigManager.getInstance().setAutoSwitch(false);
    }

    private void initMenu(Context context) {
        inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(R.layout.menu_longclick_link, null);
        // 后台打开
        menuView.findViewById(R.id.item_open_back_ll).setOnClickListener(this);
        // 新标签打开
        menuView.findViewById(R.id.item_open_new_ll).setOnClickListener(this);
        // 保存网页
        menuView.findViewById(R.id.item_save_page_ll).setOnClickListener(this);
        // 复制文字
        menuView.findViewById(R.id.item_copy_link_text_ll).setOnClickListener(this);
        // 复制链接
        menuView.findViewById(R.id.item_copy_link_ll).setOnClickListener(this);
        // 屏蔽广告
        menuView.findViewById(R.id.item_mark_ad_ll).setOnClickListener(this);
        this.setWidth(DensityUtils.dp2px(context, MENU_WIDTH_DP));
        this.setHeight(DensityUtils.dp2px(context, MENU_HEIGHT_DP));
        // Focusable, so the popup takes input focus from the page while it is open.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setContentView(menuView);
    }

    /**
     * Must be called before a copy-text click, because linkText stays null otherwise and that
     * click then copies nothing.
     */
    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_open_back_ll:
                // 后台打开
                dismiss();
                // The two open branches differ only in the last argument, which is false here and
                // true for a new tab; this branch also turns off auto-switch.
                TabViewManager.getInstance().openUrlInNewTab(linkUrl, false, false);
                CropEditHelper.recycle();
                disableAutoSwitch();
                Map<String, String> openBackMap = new HashMap<>();
                openBackMap.put("web_longpress_menu_key", "longpress_openinbackground_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", openBackMap);
                break;

            case R.id.item_open_new_ll:
                // 新标签打开
                dismiss();
                TabViewManager.getInstance().openUrlInNewTab(linkUrl, false, true);
                CropEditHelper.recycle();
                Map<String, String> openTabMap = new HashMap<>();
                openTabMap.put("web_longpress_menu_key", "longpress_openinnewtab_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", openTabMap);
                break;

            case R.id.item_save_page_ll:
                // 保存网页
                dismiss();
                // Saves the page the link sits on, using url and title rather than the link URL.
                SavedPageDownloader.savePage(context, url, title);
                CropEditHelper.recycle();
                break;

            case R.id.item_copy_link_text_ll:
                // 复制文字
                dismiss();
                ToastHelper.getInstance().showResId(R.string.toast_copy_link_text);
                // Copies the text exactly as it was passed to setLinkText.
                copyToClipboard(linkText);
                CropEditHelper.recycle();
                Map<String, String> copyTextMap = new HashMap<>();
                copyTextMap.put("web_longpress_menu_key", "longpress_copyword_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", copyTextMap);
                break;

            case R.id.item_copy_link_ll:
                // 复制链接
                dismiss();
                ToastHelper.getInstance().showResId(R.string.toast_copy_link);
                // Copies linkUrl as it was given to the constructor.
                copyToClipboard(linkUrl);
                CropEditHelper.recycle();
                Map<String, String> copyLinkMap = new HashMap<>();
                copyLinkMap.put("web_longpress_menu_key", "longpress_copylink_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", copyLinkMap);
                break;

            case R.id.item_mark_ad_ll:
                this.dismiss();
                Intent intent = new Intent(context, FeedBackActivity.class);
                Bundle bundle = new Bundle();
                String curPageUrl = TabViewManager.getInstance().getCurrentUrl();
                // The feedback screen gets the current tab URL and the link URL, joined by "++",
                // under the key url.
                bundle.putString("url", curPageUrl + "++" + linkUrl);
                intent.putExtras(bundle);
                context.startActivity(intent);
                break;
        }
    }
}
