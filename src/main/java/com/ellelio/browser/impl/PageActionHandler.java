/*
 * Carries out page actions: adding a home-page logo, a launcher shortcut or a bookmark, and
 * reading the current title and URL. Every action reads the current page from the TabViewManager
 * singleton. Each variant that takes a title and url falls back to that page when either value is
 * empty.
 */
package com.ellelio.browser.impl;

import android.content.Context;
import android.text.TextUtils;

import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.homepage.customlogo.LogoManager;
import com.ellelio.browser.listener.PageTarget;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.utils.SysUtils;
import com.ellelio.browser.utils.ToastHelper;

public class PageActionHandler implements PageTarget {
    private static final String PNG_SUFFIX = ".png";

    @Override
    public Boolean addLogo(String title, String url) {
        // If either value is empty, both are replaced. For example, ("News", "") saves the current
        // tab's title and URL, so the caller's title is dropped.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            title = TabViewManager.getInstance().getCurrentTitle();
            url = TabViewManager.getInstance().getCurrentUrl();
        }
        // The cap is checked before saving. At the limit, nothing is stored, the max-count toast
        // shows and FALSE is returned.
        if (LogoManager.getInstance().getLogoCount() < LogoManager.LOGO_LIMIT) {
            LogoManager.getInstance().saveLogo(-1L, title, url);
            ToastHelper.getInstance().showResId(R.string.edit_logo_add_ok);
            return Boolean.TRUE;
        } else {
            ToastHelper.getInstance().showResId(R.string.edit_logo_max_tip);
            return Boolean.FALSE;
        }
    }


    @Override
    public void addShortcut(Context context) {
        SysUtils.createShortcut(context, TabViewManager.getInstance().getCurrentUrl(),
                TabViewManager.getInstance().getCurrentTitle(), null);
    }

    @Override
    public void addLogo() {
        String url = TabViewManager.getInstance().getCurrentUrl();
        String title = TabViewManager.getInstance().getCurrentTitle();
        // Same 24-logo cap as addLogo(title, url), but it always uses the current tab.
        if (LogoManager.getInstance().getLogoCount() < LogoManager.LOGO_LIMIT) {
            LogoManager.getInstance().saveLogo(-1L, title, url);
            ToastHelper.getInstance().showResId(R.string.edit_logo_add_ok);
        } else {
            ToastHelper.getInstance().showResId(R.string.edit_logo_max_tip);
        }
    }



    @Override
    public void addBookmark() {
        // On the home page the call does nothing, with no toast and no result to tell the caller.
        if (!TabViewManager.getInstance().isHomePage()) {
            BookmarkManager.getInstance().addBookmark(
                    TabViewManager.getInstance().getCurrentTitle(),
                    TabViewManager.getInstance().getCurrentUrl(), -1, 1, "url");
        }
    }



    @Override
    public String getTitle() {
        return TabViewManager.getInstance().getCurrentTitle();
    }

    @Override
    public String getUrl() {
        return TabViewManager.getInstance().getCurrentUrl();
    }



    @Override
    public void addShortcut(Context context, String title, String url) {
        // Same fallback as addLogo(title, url): one empty value replaces both.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            title = TabViewManager.getInstance().getCurrentTitle();
            url = TabViewManager.getInstance().getCurrentUrl();
        }
        SysUtils.createShortcut(context, url, title, null);
    }

    @Override
    public void addBookmark(String title, String url) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            title = TabViewManager.getInstance().getCurrentTitle();
            url = TabViewManager.getInstance().getCurrentUrl();
        }
        // Uses the same fixed arguments as addBookmark(), but without the home page check.
        BookmarkManager.getInstance().addBookmark(title, url, -1, 1, "url");
    }

}
