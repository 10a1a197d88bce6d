/*
 * Shows a white popup menu for a long press that carries both an image URL and a link URL. It
 * combines the image actions (view, download, share URL) with the link actions (open in background
 * or new tab, save page, copy text, copy URL) and an ad report through FeedBackActivity. The
 * constructor stores the bitmap in CropEditHelper and then builds the view, where the copy-text
 * row and the popup height depend on linkText. Each click dismisses the popup first. Most branches
 * then recycle the bitmap and send a web_longpress_menu stats event; the save branch sends no
 * event, and the ad branch does neither.
 */
package com.ellelio.browser.view;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.cropedit.CropEditHelper;
import com.ellelio.browser.download.DownloadLauncher;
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
public class WebPageLongPressMenu extends PopupWindow implements View.OnClickListener {
    public static final int MENU_WIDTH_DP = 150;
    public static final int MENU_HEIGHT_DP = 335;

    private LayoutInflater inflater;
    private Context context;
    private View menuView;

    private String imageUrl;
    private String linkUrl;
    private String linkText;
    private String pageTitle;
    private String pageUrl;
    private String extraUrl;

    /**
     * The field assignments must come before initMenu, which reads and rewrites linkText.
     */
    public WebPageLongPressMenu(Context context, String imageUrl, String linkUrl, String pageTitle,
                                String pageUrl, String linkText, Bitmap bitmap) {
        this.context = context;
        this.linkUrl = linkUrl;
        this.imageUrl = imageUrl;
        this.pageTitle = pageTitle;
        this.pageUrl = pageUrl;
        this.linkText = linkText;

        CropEditHelper.setBitmap(bitmap);
        initMenu(context);
    }

    /**
     * Puts text on the clipboard as an unlabeled plain-text clip through the application context;
     * null or empty text is skipped.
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
     * Turns off ConfigManager's auto-switch setting; only the background-open branch calls it.
     */
    private void disableAutoSwitch() {
        ConfigManager.getInstance().setAutoSwitch(false);
    }

    /**
     * The layout is inflated with a null parent, hence the suppressed lint warning; setWidth and
     * setHeight give the popup its size.
     */
    @SuppressLint("InflateParams")
    private void initMenu(Context context) {
        inflater = LayoutInflater.from(context);
        menuView = inflater.inflate(R.layout.menu_longclick_web_page, null);
        // 查看图片
        menuView.findViewById(R.id.item_view_img_ll).setOnClickListener(this);
        // 保存图片
        menuView.findViewById(R.id.item_download_img_ll).setOnClickListener(this);
        // 分享图片
        menuView.findViewById(R.id.item_share_img_ll).setOnClickListener(this);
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

        // The copy-text row takes 32dp of height, so when it is hidden the popup is that much
        // shorter.
        LinearLayout item_copy_link_text_ll = menuView.findViewById(R.id.item_copy_link_text_ll);
        if (linkText == null) {
            item_copy_link_text_ll.setVisibility(View.GONE);
            this.setHeight(DensityUtils.dp2px(context, MENU_HEIGHT_DP - 32));
        } else {
            // Strips every newline, tab and space, including spaces between words, so "Read more"
            // is later copied as "Readmore". replaceAll treats each of these as a regex, and each
            // matches its character literally.
            linkText = linkText.replaceAll("\n", "");
            linkText = linkText.replaceAll("\t", "");
            linkText = linkText.replaceAll(" ", "");
            // Text that was only whitespace, such as " \n\t ", is now empty, so the row is hidden
            // and the height becomes 335 - 32 = 303dp.
            if (linkText.equals("")) {
                item_copy_link_text_ll.setVisibility(View.GONE);
                this.setHeight(DensityUtils.dp2px(context, MENU_HEIGHT_DP - 32));
            } else {
                this.setHeight(DensityUtils.dp2px(context, MENU_HEIGHT_DP));
            }
        }
        // Focusable, so the popup takes input focus from the page while it is open.
        this.setFocusable(true);
        this.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        this.setContentView(menuView);
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_view_img_ll:
                dismiss();
                // Opens the image URL in whichever tab is current, replacing that tab's page.
                TabViewManager.getInstance().getCurrentTab().loadUrl(imageUrl, 0);
                Map<String, String> viewMap = new HashMap<>();
                viewMap.put("web_longpress_menu_key", "longpress_viewimage_click");
                StatisticsReporter.onEventWithParams("web_longpress_menu", viewMap);
                CropEditHelper.recycle();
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

            case R.id.item_open_back_ll:
                // 后台打开
                dismiss();
                // Only the last argument differs from the new-tab branch (false here, true there);
                // this branch also turns off auto-switch.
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
                // Saves the page itself under pageUrl and pageTitle, not the link or the image.
                SavedPageDownloader.savePage(context, pageUrl, pageTitle);
                CropEditHelper.recycle();
                break;

            case R.id.item_copy_link_text_ll:
                // 复制文字
                dismiss();
                // A null linkText shows the no-text toast and returns before the recycle and the
                // stats event below.
                if (linkText == null) {
                    ToastHelper.getInstance().showResId(R.string.toast_copy_no_text);
                    return;
                }
                ToastHelper.getInstance().showResId(R.string.toast_copy_link_text);
                // Copies linkText as initMenu left it, with its whitespace already removed.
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
                // The report joins the current tab URL and the link URL (not the image URL) with
                // "++" under the key url.
                bundle.putString("url", curPageUrl + "++" + linkUrl);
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
        context.startActivity(Intent.createChooser(share_intent,
                context.getResources().getString(R.string.share)));
    }
}
