package com.ellelio.browser.bookmark;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.utils.LogUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bookmark tree kept in memory and written to one JSON file. The file holds a list with a single
 * root folder (id 1, level 0, parentId -1); every bookmark and folder lives below it. Callers use
 * parentId -1 for "top level", which lands in the root.
 */
class BookmarkStorage {
    private static final String TAG = "BookmarkStorage";
    static final int ROOT_ID = 1;

    private final Gson mGson = new Gson();
    private List<BookmarkInfo> mRoots = new ArrayList<>();
    private final List<BookmarkInfo> mPendingDelete = new ArrayList<>();
    private int mMaxId = ROOT_ID;

    private Type listType() {
        return new BookmarkListType(this).getType();
    }

    private static BookmarkInfo newRoot() {
        BookmarkInfo root = new BookmarkInfo();
        root.id = ROOT_ID;
        root.parentId = BookmarkInfo.NO_PARENT;
        root.level = BookmarkInfo.TOP_LEVEL;
        root.type = "folder";
        root.url = "";
        root.name = ForEverApp.getAppContext().getString(R.string.favorite);
        root.positionInList = 0;
        return root;
    }

    private BookmarkInfo root() {
        return mRoots.get(0);
    }

    public synchronized void createFile(File file) {
        mRoots = new ArrayList<>();
        mRoots.add(newRoot());
        mMaxId = ROOT_ID;
        saveBookmarkFile(file);
    }

    public synchronized void init(File file) {
        List<BookmarkInfo> list = readFile(file);
        if (list == null || list.isEmpty()) {
            if (list == null && file != null && file.length() > 0) {
                mRoots = new ArrayList<>();
                mRoots.add(newRoot());
                mMaxId = ROOT_ID;
                return;
            }
            createFile(file);
            return;
        }
        mRoots = list;
        mMaxId = ROOT_ID;
        for (BookmarkInfo info : queryBookmarkInfo()) {
            mMaxId = Math.max(mMaxId, info.id);
        }
    }

    private List<BookmarkInfo> readFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return mGson.fromJson(new String(out.toByteArray(), StandardCharsets.UTF_8), listType());
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    public synchronized void saveBookmarkFile(File file) {
        if (file == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(toJsonString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtil.logException(e);
        }
    }

    public synchronized String toJsonString() {
        return mGson.toJson(mRoots, listType());
    }

    /** The folder with this id, or the root when there is none (parentId -1). */
    private BookmarkInfo folderOrRoot(int parentId) {
        BookmarkInfo parent = queryBookmarkInfoById(parentId);
        return parent != null && parent.isFolder() ? parent : root();
    }

    public synchronized void addBookmark(String name, String url, int parentId, int level, String type) {
        if ("url".equals(type)) {
            BookmarkInfo existing = queryBookmarkInfoByUrl(url);
            if (existing != null) {
                existing.name = name;
                return;
            }
        }
        BookmarkInfo parent = folderOrRoot(parentId);
        BookmarkInfo info = new BookmarkInfo();
        info.id = ++mMaxId;
        info.name = name;
        info.url = url;
        info.type = type;
        info.parentId = parent.id;
        info.level = level;
        parent.getChildBookMarkInfo().add(info);
        parent.hasChildren = true;
        changeOthermarkPosition(parent.getChildBookMarkInfo());
    }

    /** Whether a folder other than the root carries this name. */
    public synchronized boolean isFolderExist(String folderName) {
        for (BookmarkInfo info : queryBookmarkInfo()) {
            if (info.id != ROOT_ID && info.isFolder() && TextUtils.equals(info.name, folderName)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isInside(BookmarkInfo node, int id) {
        if (node.id == id) {
            return true;
        }
        for (BookmarkInfo child : node.getChildBookMarkInfo()) {
            if (isInside(child, id)) {
                return true;
            }
        }
        return false;
    }

    private static void setLevel(BookmarkInfo node, int level) {
        node.level = level;
        for (BookmarkInfo child : node.getChildBookMarkInfo()) {
            setLevel(child, level + 1);
        }
    }

    /** Moves the node under parent (a folder that is not inside the node). */
    private void moveTo(BookmarkInfo node, BookmarkInfo parent) {
        if (node.id == ROOT_ID || isInside(node, parent.id)) {
            return;
        }
        BookmarkInfo oldParent = queryBookmarkInfoById(node.parentId);
        if (oldParent != null) {
            oldParent.getChildBookMarkInfo().remove(node);
            oldParent.hasChildren = !oldParent.getChildBookMarkInfo().isEmpty();
            changeOthermarkPosition(oldParent.getChildBookMarkInfo());
        }
        node.parentId = parent.id;
        setLevel(node, parent.level + 1);
        parent.getChildBookMarkInfo().add(node);
        parent.hasChildren = true;
        changeOthermarkPosition(parent.getChildBookMarkInfo());
    }

    public synchronized void changeBookmarkSavePath(BookmarkInfo destination, List<BookmarkInfo> infos) {
        if (destination == null || infos == null) {
            return;
        }
        BookmarkInfo parent = folderOrRoot(destination.id);
        for (BookmarkInfo info : infos) {
            BookmarkInfo node = queryBookmarkInfoById(info.id);
            if (node != null) {
                moveTo(node, parent);
            }
        }
    }

    /** Numbers the entries by their place in the list, on the stored nodes too. */
    public synchronized void changeOthermarkPosition(List<BookmarkInfo> infos) {
        if (infos == null) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            BookmarkInfo info = infos.get(i);
            info.positionInList = i;
            BookmarkInfo node = queryBookmarkInfoById(info.id);
            if (node != null) {
                node.positionInList = i;
            }
        }
    }

    /** Moves the entry at originalPos to newPos within one folder's list and renumbers it. */
    public synchronized void changeItemPos(List<BookmarkInfo> infos, int newPos, int originalPos) {
        if (infos == null || originalPos < 0 || originalPos >= infos.size() || newPos < 0 || newPos >= infos.size()) {
            return;
        }
        BookmarkInfo moved = infos.remove(originalPos);
        infos.add(newPos, moved);
        changeOthermarkPosition(infos);
        BookmarkInfo parent = queryBookmarkInfoById(moved.parentId);
        if (parent != null && parent.getChildBookMarkInfo() != infos) {
            Collections.sort(parent.getChildBookMarkInfo(), (a, b) -> Integer.compare(a.positionInList, b.positionInList));
        }
    }

    /** Marks the entry for removal; finalDelete removes every marked entry with its subtree. */
    public synchronized void deleteBookmark(BookmarkInfo info) {
        if (info != null) {
            mPendingDelete.add(info);
        }
    }

    public synchronized void finalDelete() {
        for (BookmarkInfo info : mPendingDelete) {
            deleteBookmarkById(info.id);
        }
        mPendingDelete.clear();
    }

    public synchronized void deleteBookmark(String url) {
        BookmarkInfo info;
        while ((info = queryBookmarkInfoByUrl(url)) != null) {
            deleteBookmarkById(info.id);
        }
    }

    public synchronized void deleteBookmarkById(int id) {
        BookmarkInfo node = queryBookmarkInfoById(id);
        if (node == null || node.id == ROOT_ID) {
            return;
        }
        BookmarkInfo parent = queryBookmarkInfoById(node.parentId);
        if (parent != null) {
            parent.getChildBookMarkInfo().remove(node);
            parent.hasChildren = !parent.getChildBookMarkInfo().isEmpty();
            changeOthermarkPosition(parent.getChildBookMarkInfo());
        }
    }

    /**
     * overWritten true (an import) adds the file's entries under the root with new ids, skipping
     * urls already stored; false (a restore of this store's own backup) replaces the store with
     * the file as it is.
     */
    public synchronized boolean importBookmarkFromFile(File file, boolean overWritten) {
        List<BookmarkInfo> list = readFile(file);
        if (list == null || list.isEmpty()) {
            return false;
        }
        if (!overWritten) {
            mRoots = list;
            mMaxId = ROOT_ID;
            for (BookmarkInfo info : queryBookmarkInfo()) {
                mMaxId = Math.max(mMaxId, info.id);
            }
            return true;
        }
        List<BookmarkInfo> top = list.get(0).id == ROOT_ID ? list.get(0).getChildBookMarkInfo() : list;
        for (BookmarkInfo info : top) {
            importNode(info, root());
        }
        return true;
    }

    private void importNode(BookmarkInfo info, BookmarkInfo parent) {
        if (info.isFolder()) {
            addBookmark(info.name, "", parent.id, parent.level + 1, "folder");
            BookmarkInfo folder = queryBookmarkInfoById(mMaxId);
            for (BookmarkInfo child : info.getChildBookMarkInfo()) {
                importNode(child, folder);
            }
        } else if (!isUrlExist(info.url)) {
            addBookmark(info.name, info.url, parent.id, parent.level + 1, "url");
        }
    }

    /** True when nothing but the root is stored. */
    public synchronized boolean isEmpty() {
        return mRoots.isEmpty() || root().getChildBookMarkInfo().isEmpty();
    }

    public synchronized boolean isUrlExist(String url) {
        return queryBookmarkInfoByUrl(url) != null;
    }

    /** Every entry, root first, each folder followed by its contents. */
    public synchronized List<BookmarkInfo> queryBookmarkInfo() {
        List<BookmarkInfo> result = new ArrayList<>();
        for (BookmarkInfo info : mRoots) {
            collect(info, result);
        }
        return result;
    }

    private static void collect(BookmarkInfo node, List<BookmarkInfo> out) {
        out.add(node);
        for (BookmarkInfo child : node.getChildBookMarkInfo()) {
            collect(child, out);
        }
    }

    public synchronized BookmarkInfo queryBookmarkInfoById(int id) {
        for (BookmarkInfo info : queryBookmarkInfo()) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    public synchronized BookmarkInfo queryBookmarkInfoByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        for (BookmarkInfo info : queryBookmarkInfo()) {
            if ("url".equals(info.type) && url.equals(info.url)) {
                return info;
            }
        }
        return null;
    }

    public synchronized void updateBookmark(int id, String name, String url, int parentId, int level) {
        BookmarkInfo node = queryBookmarkInfoById(id);
        if (node == null) {
            return;
        }
        node.name = name;
        node.url = url;
        BookmarkInfo parent = folderOrRoot(parentId);
        if (node.parentId != parent.id && node.id != ROOT_ID) {
            moveTo(node, parent);
        }
        setLevel(node, level);
    }
}
