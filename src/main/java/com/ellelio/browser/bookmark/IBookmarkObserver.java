package com.ellelio.browser.bookmark;

import java.util.List;

/**
 * Told of every bookmark change by BookmarkManager, on the thread that made it. msgRes is the tip
 * string, deletedInfos the removed entries (or null), isMyBookmark whether a url entry changed.
 */
public interface IBookmarkObserver {
    void notifyBookmarkChanged(int msgRes, List<BookmarkInfo> deletedInfos, boolean isMyBookmark);
}
