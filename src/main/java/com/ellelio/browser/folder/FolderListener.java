package com.ellelio.browser.folder;

/** A FileItem was tapped: open the folder at path, or pick the file. */
public interface FolderListener {
    void refreshListItems(String path, boolean isFolder);
}
