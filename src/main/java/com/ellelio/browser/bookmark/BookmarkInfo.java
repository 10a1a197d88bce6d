/*
 * Serializable bookmark node that stands for both links and folders, passed between activities as
 * intent extras. It forms a tree through parentId and an in-memory child list. Equality and
 * hashing use id, parentId, level, name, type and url, and leave out the children, the position
 * and the checked state. Ordering puts higher ids first.
 */
package com.ellelio.browser.bookmark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BookmarkInfo implements Serializable, Comparable<BookmarkInfo>, Cloneable {

    /**
     * A root-level entry has NO_PARENT as its parentId; each KEY_ string matches a field name.
     */
    public static final int NO_PARENT = -1;
    public static final String KEY_NAME = "name";
    public static final String KEY_ID = "id";
    public static final String KEY_URL = "url";
    public static final String KEY_PARENT_ID = "parentId";
    public static final String KEY_CHILDREN = "childBookMarkInfo";
    public static final String KEY_POSITION = "positionInList";
    public static final String KEY_TYPE = "type";
    public static final String KEY_LEVEL = "level";
    public static final int TOP_LEVEL = 0;

    public String name;
    public String url;
    public String type;
    public int id;
    public int parentId;
    public int level;
    public boolean hasChildren;

    /**
     * Starts empty; getChildBookMarkInfo replaces it with a new list if the setter stored null.
     */
    private List<BookmarkInfo> childBookMarkInfo = new ArrayList<>();
    /**
     * -1 means no position. toString prints it, but equals and hashCode ignore it.
     */
    public int positionInList = -1;

    /**
     * Selection flag only; equals and hashCode ignore it.
     */
    public boolean isChecked;


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a BookmarkInfo.
        if (o == null || o.getClass() != BookmarkInfo.class) return false;
        BookmarkInfo bookmarkInfo = (BookmarkInfo) o;
        if (id != bookmarkInfo.id) {
            return false;
        }
        if (parentId != bookmarkInfo.parentId) {
            return false;
        }
        if (level != bookmarkInfo.level) {
            return false;
        }
        if (name != null ? !name.equals(bookmarkInfo.name) : bookmarkInfo.name != null) {
            return false;
        }

        if (type != null ? !type.equals(bookmarkInfo.type) : bookmarkInfo.type != null) {
            return false;
        }

        if (url != null ? !url.equals(bookmarkInfo.url) : bookmarkInfo.url != null) {
            return false;
        }
        return true;
    }


    @Override
    public String toString() {
        return String.format(Locale.getDefault(), "name:%s, id:%d, type:%s, url:%s,parentId:%s,level:%s,position:%s", name, id, type, url, parentId, level, positionInList);
    }


    public List<BookmarkInfo> getChildBookMarkInfo() {
        if (childBookMarkInfo == null) {
            childBookMarkInfo = new ArrayList<>();
        }
        return childBookMarkInfo;
    }

    public void setChildBookMarkInfo(List<BookmarkInfo> childBookMarkInfo) {
        this.childBookMarkInfo = childBookMarkInfo;
    }

    public boolean isFolder() {
        // Matches the "folder" type string that BookmarkCreateNewFolderActivity stores for new
        // folders.
        return type.equals("folder");
    }

    @Override
    public BookmarkInfo clone() {
        BookmarkInfo cloned = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares childBookMarkInfo with the
            // original, and children added to one show up in both. The result is null only if
            // cloning threw.
            cloned = (BookmarkInfo) super.clone();

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return cloned;
    }

    // Higher ids sort first
    @Override
    public int compareTo(BookmarkInfo another) {
        // With ids 5 and 9, comparing 5 to 9 returns 1, so a sorted list reads 9 then 5; equal ids
        // return 0 whatever the names are.
        if (id > another.id) {
            return -1;
        } else if (id < another.id) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal bookmarks hash the same. Each int field is
        // added directly, for example id 7 adds 7 before the next multiplication by 31.
        final int prime = 31;
        int result = 0;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + id;
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        result = prime * result + parentId;
        result = prime * result + level;
        return result;
    }
}
