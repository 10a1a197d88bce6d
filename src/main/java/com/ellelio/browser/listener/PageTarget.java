package com.ellelio.browser.listener;

import android.content.Context;

/**
 * Actions on the current page from the add-favourite sheet.
 */
public interface PageTarget {
    String getTitle();

    String getUrl();

    /** Adds the page to the bookmarks. */
    void stop();

    /** Adds a desktop shortcut. */
    void openIn(Context context);

    /** Adds the page as a home logo. */
    void reload();

    Boolean matchesUrl(String title, String url);

    void saveTo(Context context, String title, String url);

    void update(String title, String url);
}
