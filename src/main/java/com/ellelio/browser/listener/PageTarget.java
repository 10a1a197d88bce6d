package com.ellelio.browser.listener;

import android.content.Context;

/**
 * Actions on the current page from the add-favourite sheet.
 */
public interface PageTarget {
    String getTitle();

    String getUrl();

    /** Adds the page to the bookmarks. */
    void addBookmark();

    /** Adds a desktop shortcut. */
    void addShortcut(Context context);

    /** Adds the page as a home logo. */
    void addLogo();

    Boolean addLogo(String title, String url);

    void addShortcut(Context context, String title, String url);

    void addBookmark(String title, String url);
}
