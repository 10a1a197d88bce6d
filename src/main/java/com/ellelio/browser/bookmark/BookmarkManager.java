/*
 * Keeps the browser's bookmarks in a file under the app's files directory, handing parsing, edits
 * and serialization to a BookmarkStorage and sending the data to native code through
 * NativeManager. init must run first: it creates or loads the file, passes the JSON form to
 * NativeManager and sets the init flag, and most other methods dereference mStorage without a
 * check. Most changes are posted to the worker handler in the same order: change storage, write
 * the file, notify registered observers, then resync native data. A copy of the file can be backed
 * up and later merged back into the current bookmarks.
 */
package com.ellelio.browser.bookmark;

import android.text.TextUtils;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.homepage.customlogo.LogoItem2;
import com.ellelio.browser.jni.NativeManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.ConfigWrapper;
import com.ellelio.browser.utils.FileUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.utils.UrlUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 书签管理
 * 负责读写书签文件
 */
public class BookmarkManager {
    private static final String TAG = "BookmarkManager";

    private static final String BOOKMARK_FILE_NAME = "bookmark";
    private static final String BOOKMARK_BACKUP_FILE_NAME = "bookmark_backup";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BookmarkManager sInstance;

    /**
     * Stays null until init runs; the null checks in some methods make them no-ops or return
     * defaults before init.
     */
    private BookmarkStorage mStorage;
    private File mFile;
    private boolean mInited = false;

    /**
     * Set only by backupBookmark, so restoreBookmark does nothing unless a backup was made while
     * this process was running.
     */
    private File mBackupFile;

    /**
     * Copy-on-write list, so observers can register or unregister from any thread while
     * notifyChanged is iterating.
     */
    private List<IBookmarkObserver> mObserverList = new CopyOnWriteArrayList<IBookmarkObserver>();

    private BookmarkManager() {
    }

    public static BookmarkManager getInstance() {
        if (sInstance == null) {
            synchronized (BookmarkManager.class) {
                if (sInstance == null) {
                    sInstance = new BookmarkManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing if init has not run, or if both title and url are empty for a "url" entry. An
     * empty title falls back to the url, so title "" and url "a.com" are stored as name "a.com".
     * Only the one new item is pushed to native code, and only when something was stored and
     * toUrlKey gives a non-empty key.
     */
    private void doAddToFav(final String title, final String url, final int parentId, final int level, final String type) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mStorage == null || mFile == null || (TextUtils.isEmpty(title) && "url".equals(type) && TextUtils.isEmpty(url))) {
                    return;
                }
                LogUtil.logDebug(TAG, "addbookmark: url" + url);
                byte[] title8ByteInfo = null;
                if (!TextUtils.isEmpty(title)) {
                    mStorage.addBookmark(title, url, parentId, level, type);
                    title8ByteInfo = FileUtils.stringToUtf8Bytes(title);
                } else if (!TextUtils.isEmpty(url)) {
                    mStorage.addBookmark(url, url, parentId, level, type);
                    title8ByteInfo = FileUtils.stringToUtf8Bytes(url);
                }
                mStorage.saveBookmarkFile(mFile);
                // 新增收藏，同步新增收藏到C++缓存中
                String key = FileUtils.toUrlKey(url);
                if (title8ByteInfo != null && !TextUtils.isEmpty(key)) {
                    NativeManager.addItem(2, title8ByteInfo, key, 0, System.currentTimeMillis());
                }

            }
        });
    }

    /**
     * 将收藏页设为默认显示页
     */
    public static void goFavPage() {
        // Writes 1 under DEFAULT_BOOKMARK_HISTORY and applies it.
        ConfigWrapper.putInt("DEFAULT_BOOKMARK_HISTORY", 1);
        ConfigWrapper.apply();
    }

    private boolean isFolderExist(String folderName) {
        return mStorage.isFolderExist(folderName);
    }

    /**
     * Passes the same message id, deleted list and flag to every observer registered at that
     * moment.
     */
    private void notifyChanged(int message, List<BookmarkInfo> deletedInfos, boolean isMyBookmark) {
        for (IBookmarkObserver observer : mObserverList) {
            observer.notifyBookmarkChanged(message, deletedInfos, isMyBookmark);
        }
    }

    /**
     * The existence check runs on the caller's thread before the add is posted, so an existing url
     * gets the "updated" tip instead of the "added" one. type must not be null, and the observer
     * flag is true only for "url" entries.
     */
    public void addBookmark(String title, String url, int parentId, int level, String type) {
        int msgResId = R.string.add_bookmark_tips;
        if (type.equals("url")) {
            if (isUrlExist(url)) {
                msgResId = R.string.bookmark_updated_tip;
            }
        }

        // Observers are told on the worker thread, after the entry is stored and saved.
        doAddToFav(title, url, parentId, level, type);
        final int tip = msgResId;
        ThreadManager.getWorkerHandler().post(() -> notifyChanged(tip, null, type.equals("url")));
    }

    public boolean allBookmarksHasFolders() {
        List<BookmarkInfo> infoList = queryBookmarkInfo();
        return hasFolders(infoList);
    }

    /**
     * Copies the current bookmark file to bookmark_backup. If init has not run, getPath returns
     * "", the open fails and the exception is only logged. mBackupFile is set even then, which is
     * why restoreBookmark also checks that the file exists.
     */
    public void backupBookmark() {
        String bookmark_file_path = getInstance().getPath();
        String bookmark_backup_file_path = String.format("%s/%s", ForEverApp.getAppContext().getFilesDir(), BOOKMARK_BACKUP_FILE_NAME);
        mBackupFile = new File(bookmark_backup_file_path);
        try {
            InputStream in = new FileInputStream(bookmark_file_path);
            File file1 = new File(bookmark_backup_file_path);
            FileUtils.copyStreamToFile(in, file1);
            in.close();
        } catch (FileNotFoundException e) {
            LogUtil.logException(e);
        } catch (IOException e) {
            LogUtil.logException(e);
        }
    }

    /**
     * Runs on the caller's thread: moves the entry, saves, then notifies. It does not resync
     * native data.
     */
    public void changeBookmarkSavePath(BookmarkInfo modifiedInfo, List<BookmarkInfo> DestinationInfos) {
        mStorage.changeBookmarkSavePath(modifiedInfo, DestinationInfos);
        saveBookmark();
        notifyChanged(R.string.bookmark_updated_tip, null, false);
    }

    /**
     * 移动收藏后，更新其它收藏的位置序列
     */
    public void changeOthermarkPosition(List<BookmarkInfo> infos) {
        if (mStorage != null) {
            mStorage.changeOthermarkPosition(infos);
        }
    }

    /**
     * Like changeOthermarkPosition, this neither saves nor notifies.
     */
    public void changePosition(List<BookmarkInfo> infos, int NewPos, int originalPos) {
        mStorage.changeItemPos(infos, NewPos, originalPos);
    }

    /**
     * Each entry is deleted before finalDelete runs. The parent of the first entry is then looked
     * up so that the remaining children of that folder can be renumbered, so infos must not be
     * empty. Native data is fully rebuilt at the end.
     */
    public void deleteBookmark(final List<BookmarkInfo> infos) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                List<BookmarkInfo> deletedList = new ArrayList<BookmarkInfo>();
                for (BookmarkInfo info : infos) {
                    mStorage.deleteBookmark(info);
                    deletedList.add(info);
                }
                mStorage.finalDelete();
                // 更新父文件夹中其余收藏的位置
                BookmarkInfo otherBookmarksInfo = queryBookmarkInfoById(infos.get(0).parentId);
                mStorage.changeOthermarkPosition(otherBookmarksInfo.getChildBookMarkInfo());
                mStorage.saveBookmarkFile(mFile);

                notifyChanged(R.string.delete_bookmark_tips, deletedList, true);
                initNative();
            }
        });
    }

    /**
     * This is the only delete that returns early when init has not run.
     */
    public void deleteBookmarkById(final int id) {
        if (mStorage == null) {
            return;
        }

        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                mStorage.deleteBookmarkById(id);
                mStorage.saveBookmarkFile(mFile);
                notifyChanged(R.string.delete_bookmark_tips, null, false);
                initNative();
            }
        });
    }

    /**
     * Differs from deleteBookmarkByUrlNoToast only in passing true as the observer flag.
     */
    public void deleteBookmarkByUrl(String url) {
        final String urlFinal = url;

        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                mStorage.deleteBookmark(urlFinal);
                mStorage.saveBookmarkFile(mFile);
                notifyChanged(R.string.delete_bookmark_tips, null, true);
                initNative();
            }
        });
    }

    /**
     * Passes false as the observer flag, which reAddToFav relies on for its silent replace.
     */
    public void deleteBookmarkByUrlNoToast(String url) {
        final String urlFinal = url;

        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                mStorage.deleteBookmark(urlFinal);
                mStorage.saveBookmarkFile(mFile);
                notifyChanged(R.string.delete_bookmark_tips, null, false);
                initNative();
            }
        });
    }

    public File getFile() {
        return mFile;
    }

    /**
     * Keeps entries of type "folder" except the one with id 1. Example: folders with ids 1, 5 and
     * 7 give [5, 7].
     */
    public List<BookmarkInfo> getFolders(List<BookmarkInfo> infos) {
        List<BookmarkInfo> folders = new ArrayList<BookmarkInfo>();
        for (BookmarkInfo info : infos) {
            if (info.type.equals("folder") && info.id != 1) {
                folders.add(info);
            }
        }
        return folders;
    }

    public String getPath() {
        return mFile != null ? mFile.getAbsolutePath() : "";
    }

    public boolean hasFolders(List<BookmarkInfo> infos) {
        List<BookmarkInfo> newBookmarks = getFolders(infos);
        return newBookmarks.size() > 0;
    }

    /**
     * Checks every entry and returns true if at least one has type "url".
     */
    public boolean hasUrlBookmark(List<BookmarkInfo> infos) {
        boolean hasUrlBookmark = false;
        for (BookmarkInfo info : infos) {
            if (info.type.equals("url")) {
                hasUrlBookmark = true;
            }
        }
        return hasUrlBookmark;
    }

    public boolean importBookmark(File file) {
        return importBookmark(file, true);
    }

    /**
     * overWritten is passed through to storage unchanged. On success the file is saved and
     * observers get the "added" tip, but native data is not resynced here. The method returns
     * false if init has not run.
     */
    public boolean importBookmark(File file, boolean overWritten) {
        boolean isSuccess = false;
        if (mStorage != null) {
            isSuccess = mStorage.importBookmarkFromFile(file, overWritten);
            if (isSuccess) {
                saveBookmark();
                notifyChanged(R.string.add_bookmark_tips, null, false);
            }
        }

        return isSuccess;
    }

    /**
     * A missing file is created through storage; an existing one is loaded into it. The bookmark
     * list is read only after this step, so the native data below reflects what is on disk.
     */
    public void init() {
        LogUtil.logInfo(TAG, "init()");
        mStorage = new BookmarkStorage();
        String bookmark_file_path = String.format("%s/%s", ForEverApp.getAppContext().getFilesDir(), BOOKMARK_FILE_NAME);
        mFile = new File(bookmark_file_path);

        if (!mFile.exists()) {
            mStorage.createFile(mFile);
        } else {
            mStorage.init(mFile);
        }
        List<BookmarkInfo> list = queryBookmarkInfo();
        List<String> bookmarks = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            bookmarks.add(UrlUtils.normalizeUrl(list.get(i).url));
        }

        initNative();
        mInited = true;
    }

    /**
     * Replaces native data with the full JSON of storage. The delete and update paths call this
     * after every change.
     */
    public void initNative() {
        NativeManager.initNativeQueryData(2, toJsonString());
    }

    public boolean isEmpty() {
        if (mStorage != null) {
            return mStorage.isEmpty();
        } else {
            return true;
        }
    }

    public boolean isInit() {
        return mInited;
    }

    public boolean isUrlExist(String url) {
        if (mStorage != null) {
            return mStorage.isUrlExist(url);
        } else {
            return false;
        }
    }

    public List<BookmarkInfo> queryBookmarkInfo() {
        if (mStorage == null) {
            return new ArrayList<>();
        } else {
            return mStorage.queryBookmarkInfo();
        }
    }

    public BookmarkInfo queryBookmarkInfoById(int id) {
        return mStorage.queryBookmarkInfoById(id);
    }

    public BookmarkInfo queryBookmarkInfoByUrl(String url) {
        return mStorage.queryBookmarkInfoByUrl(url);
    }

    /**
     * Turns non-folder bookmarks into home-page logo items. Each item has id -1 and time 0, the
     * bookmark's url is used for both url and displayUrl, and isBookmark is set to true.
     */
    public List<LogoItem2> queryBookmarkToLogoInfo() {
        List<LogoItem2> listInfo = new ArrayList<>();
        List<BookmarkInfo> bookmarkList = mStorage.queryBookmarkInfo();
        for (int i = 0; i < bookmarkList.size(); i++) {
            LogoItem2 logo = new LogoItem2();
            BookmarkInfo bookmarkInfo = bookmarkList.get(i);
            if (bookmarkInfo.isFolder()) {
                continue;
            }
            logo.url = bookmarkInfo.url;
            logo.title = bookmarkInfo.name;
            logo.displayUrl = bookmarkInfo.url;
            logo.id = -1L;
            logo.time = 0L;
            logo.isBookmark = true;
            listInfo.add(logo);
        }
        return listInfo;
    }

    /**
     * The delete is posted before the add, so on the worker queue the old entry is removed before
     * the new one is stored. The re-added entry always has level 1 and type "url", and observers
     * are told only about the delete.
     */
    public void reAddToFav(String title, String url, int parentId) {
        if (isUrlExist(url)) {
            deleteBookmarkByUrlNoToast(url);
        }
        doAddToFav(title, url, parentId, 1, "url");
    }

    public void registerObserver(IBookmarkObserver observer) {
        mObserverList.add(observer);
    }

    /**
     * Merges the backup with overWritten false, through the same import path that saves and
     * notifies.
     */
    public void restoreBookmark() {
        if (mBackupFile != null && mBackupFile.exists()) {
            importBookmark(mBackupFile, false);
        }
    }

    public void saveBookmark() {
        mStorage.saveBookmarkFile(mFile);
    }

    public String toJsonString() {
        return mStorage.toJsonString();
    }

    public void unregisterObserver(IBookmarkObserver observer) {
        mObserverList.remove(observer);
    }

    /**
     * Storage is updated and saved before observers are told. Native data is then fully rebuilt so
     * that it matches the changed entry.
     */
    public void updateBookmarkById(final int id, final String name, final String url, final int parentId, final int level) {
        ThreadManager.getWorkerHandler().post(new Runnable() {
            @Override
            public void run() {
                mStorage.updateBookmark(id, name, url, parentId, level);
                mStorage.saveBookmarkFile(mFile);
                notifyChanged(R.string.bookmark_updated_tip, null, true);
                //同步c++ 里面的收藏
                initNative();
            }
        });
    }
}
