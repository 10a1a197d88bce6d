package com.ellelio.browser.listener;

/**
 * Scrolling of the web page.
 */
public interface ScrollListener {
    /** The page stopped moving. */
    void onScrollChanged();

    /** The page is at its top. */
    void onScrollTop();

    /** The user scrolled down the page (content moved up). */
    void onScrollDown();

    /** The user scrolled up the page (content moved down). */
    void onScrollUp();
}
