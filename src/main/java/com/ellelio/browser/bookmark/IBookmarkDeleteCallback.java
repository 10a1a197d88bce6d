package com.ellelio.browser.bookmark;

/** Called by BookmarkView after its list was reloaded following a change. */
public interface IBookmarkDeleteCallback {
    void notifyDelete();
}
