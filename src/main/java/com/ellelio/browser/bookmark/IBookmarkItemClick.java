package com.ellelio.browser.bookmark;

/** Taps on the bookmark list: an entry opened, or a check box changed. */
public interface IBookmarkItemClick {
    void onClick(BookmarkInfo bookmarkInfo);

    void onCheckedChange();
}
