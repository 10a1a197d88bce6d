package com.ellelio.browser.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.ellelio.browser.listener.ScrollCallback;
import com.ellelio.browser.listener.VoidCallback;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.ShareUtils;
import com.ellelio.browser.view.BlankLongPressMenu;
import com.ellelio.browser.view.ImageLongPressMenu;
import com.ellelio.browser.view.LinkLongPressMenu;
import com.ellelio.browser.view.WebPageLongPressMenu;

/**
 * Long press on a web page: opens the link, image, link-image or page menu at the finger, which
 * it follows through onPointerDown (x in the page, y on screen).
 */
public class TabViewOnLongClickListener implements View.OnLongClickListener, ScrollCallback {

    private final Activity activity;
    private final int screenWidth;
    private final int screenHeight;
    private final ViewGroup rootView;
    private float pointerX;
    private float pointerY;

    public TabViewOnLongClickListener(Activity activity, int screenWidth, int screenHeight, ViewGroup rootView) {
        this.activity = activity;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.rootView = rootView;
    }

    @Override
    public void onPointerDown(float x, float y) {
        pointerX = x;
        pointerY = y;
    }

    /** A picture of the page for the screenshot-edit item, or null. */
    private static Bitmap capture(View view) {
        try {
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
            view.draw(new Canvas(bitmap));
            return bitmap;
        } catch (Throwable t) {
            LogUtil.logException(t);
            return null;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(v instanceof WebView)) {
            return false;
        }
        WebView webView = (WebView) v;
        WebView.HitTestResult result = webView.getHitTestResult();
        final String pageUrl = TabViewManager.getInstance().getCurrentUrl();
        final String pageTitle = TabViewManager.getInstance().getCurrentTitle();
        String extra = result == null ? null : result.getExtra();
        int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
        PopupWindow menu;
        switch (type) {
            case WebView.HitTestResult.SRC_ANCHOR_TYPE:
                menu = new LinkLongPressMenu(activity, extra, pageTitle, pageUrl, capture(v));
                break;
            case WebView.HitTestResult.IMAGE_TYPE:
                menu = new ImageLongPressMenu(activity, extra, pageTitle, pageUrl, capture(v));
                break;
            case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
                menu = new WebPageLongPressMenu(activity, extra, extra, pageTitle, pageUrl, null, capture(v));
                break;
            case WebView.HitTestResult.EDIT_TEXT_TYPE:
                return false;
            default:
                menu = new BlankLongPressMenu(activity, pageUrl, pageTitle, capture(v), new VoidCallback() {
                    @Override
                    public void onDone() {
                        ShareUtils.shareUrl(activity, pageTitle, pageUrl);
                    }
                });
                break;
        }
        // Keep the menu on screen: it opens at the finger, moved left/up when it would not fit.
        int x = (int) pointerX;
        int y = (int) pointerY;
        if (x + menu.getWidth() > screenWidth) {
            x = Math.max(0, screenWidth - menu.getWidth());
        }
        if (y + menu.getHeight() > screenHeight) {
            y = Math.max(0, y - menu.getHeight());
        }
        menu.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, x, y);
        return true;
    }
}
