package com.ellelio.browser.folder;

/** One row of a file browser: a file, or a folder with its number of entries. */
public class FileEntry {
    public String name;
    public String path;
    public boolean isFolder;
    public int childCount;
}
