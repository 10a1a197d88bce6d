package com.ellelio.browser.bookmark;

/** Asks to create a folder inside the given folder. */
public interface IBookmarkNewFolderCallback {
    void notifyCreateNewFolder(BookmarkInfo info);
}
