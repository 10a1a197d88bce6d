package com.ellelio.browser.listener;

/**
 * The search panel asks to open a URL.
 *
 * @param mode     how to open it (BrowserActivity.OPEN_MODE_*)
 * @param url      the URL (a search URL for searches)
 * @param isSearch whether the URL came from typed words
 */
public interface OnItemChangeListener {
    void onItemChanged(int mode, String url, boolean isSearch);
}
