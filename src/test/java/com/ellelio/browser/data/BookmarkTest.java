package com.ellelio.browser.data;

import static com.ellelio.browser.data.DataTestSupport.drainWorker;
import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellelio.browser.R;
import com.ellelio.browser.bookmark.BookmarkCreateNewFolderActivity;
import com.ellelio.browser.bookmark.BookmarkInfo;
import com.ellelio.browser.bookmark.BookmarkManager;
import com.ellelio.browser.bookmark.BookmarkView;
import com.ellelio.browser.bookmark.EditBookmarkActivity;
import com.ellelio.browser.bookmark.IBookmarkItemClick;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {
    private static final String URL = "https://news.example/today";

    private BookmarkManager manager;

    @Before
    public void setUp() {
        resetSingleton(BookmarkManager.class, "sInstance");
        manager = BookmarkManager.getInstance();
        manager.init();
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private BookmarkInfo root() {
        return manager.queryBookmarkInfo().get(0);
    }

    private BookmarkInfo folderNamed(String name) {
        for (BookmarkInfo info : manager.queryBookmarkInfo()) {
            if (info.isFolder() && name.equals(info.name)) {
                return info;
            }
        }
        return null;
    }

    /** A bookmark file that can't be read is left as it is at start, not replaced by an empty one. */
    @Test
    public void anUnreadableFileIsNotOverwrittenAtStart() throws Exception {
        Files.write(manager.getFile().toPath(), "[{".getBytes(StandardCharsets.UTF_8));
        manager.init();
        assertEquals("[{", read(manager.getFile()));
    }

    /** The page action's add lands in the file; a reload from the file finds it; delete removes it there. */
    @Test
    public void addQueryDeleteArePersistedToTheFile() throws Exception {
        assertTrue(manager.isEmpty());

        manager.addBookmark("Today's news", URL, -1, 1, "url");
        drainWorker();

        assertTrue(read(manager.getFile()).contains(URL));
        manager.init();
        BookmarkInfo stored = manager.queryBookmarkInfoByUrl(URL);
        assertNotNull(stored);
        assertEquals("Today's news", stored.name);
        assertEquals(root().id, stored.parentId);
        assertEquals(1, stored.level);
        assertFalse(manager.isEmpty());

        manager.deleteBookmarkByUrl(URL);
        drainWorker();
        manager.init();
        assertFalse(manager.isUrlExist(URL));
        assertTrue(manager.isEmpty());
        assertFalse(read(manager.getFile()).contains(URL));
    }

    /**
     * A second add of a stored url renames it, and observers hear "updated" rather than "added",
     * each once the bookmark is stored (the address bar's popup reads the store then).
     */
    @Test
    public void addingAStoredUrlAgainUpdatesItsName() {
        List<Integer> tips = new ArrayList<>();
        manager.registerObserver((msgRes, deleted, isMine) -> tips.add(manager.isUrlExist(URL) ? msgRes : -1));

        manager.addBookmark("Old", URL, -1, 1, "url");
        drainWorker();
        manager.addBookmark("New", URL, -1, 1, "url");
        drainWorker();

        int count = 0;
        for (BookmarkInfo info : manager.queryBookmarkInfo()) {
            if (URL.equals(info.url)) {
                count++;
            }
        }
        assertEquals(1, count);
        assertEquals("New", manager.queryBookmarkInfoByUrl(URL).name);
        assertEquals(Integer.valueOf(R.string.add_bookmark_tips), tips.get(0));
        assertEquals(Integer.valueOf(R.string.bookmark_updated_tip), tips.get(1));
    }

    /** A redirected page is bookmarked again: the queued delete runs before the re-add, never after. */
    @Test
    public void reAddAfterRedirectKeepsTheBookmark() {
        manager.addBookmark("Old title", URL, -1, 1, "url");
        drainWorker();

        int parentId = manager.queryBookmarkInfoByUrl(URL).parentId;
        for (int i = 0; i < 20; i++) {
            manager.reAddToFav("Title " + i, URL, parentId);
        }
        drainWorker();

        assertTrue(manager.isUrlExist(URL));
        assertEquals("Title 19", manager.queryBookmarkInfoByUrl(URL).name);
    }

    /** Folders: a bookmark goes into one, moves out of it, and deleting the folder takes its contents. */
    @Test
    public void foldersHoldMoveAndDeleteTheirContents() {
        BookmarkInfo root = root();
        manager.addBookmark("Work", "", root.id, root.level + 1, "folder");
        drainWorker();
        BookmarkInfo work = folderNamed("Work");
        assertNotNull(work);
        manager.addBookmark("Docs", URL, work.id, work.level + 1, "url");
        manager.addBookmark("Wiki", "https://wiki.example/", work.id, work.level + 1, "url");
        drainWorker();
        assertEquals(work.id, manager.queryBookmarkInfoByUrl(URL).parentId);
        assertEquals(2, manager.queryBookmarkInfoByUrl(URL).level);

        manager.changeBookmarkSavePath(root(), Collections.singletonList(manager.queryBookmarkInfoByUrl(URL)));
        BookmarkInfo moved = manager.queryBookmarkInfoByUrl(URL);
        assertEquals(root.id, moved.parentId);
        assertEquals(1, moved.level);

        manager.deleteBookmark(Collections.singletonList(folderNamed("Work")));
        drainWorker();
        manager.init();
        assertNull(folderNamed("Work"));
        assertFalse(manager.isUrlExist("https://wiki.example/"));
        assertTrue(manager.isUrlExist(URL));
    }

    /** Leaving edit mode unconfirmed: the backup taken on entering it brings deleted entries back. */
    @Test
    public void restoreBringsBackWhatWasDeletedAfterTheBackup() {
        manager.addBookmark("Today's news", URL, -1, 1, "url");
        drainWorker();
        manager.backupBookmark();

        manager.deleteBookmarkByUrl(URL);
        drainWorker();
        assertFalse(manager.isUrlExist(URL));

        manager.restoreBookmark();
        assertTrue(manager.isUrlExist(URL));
        manager.init();
        assertTrue(manager.isUrlExist(URL));
    }

    /** The browser's "add bookmark" screen: name and address as passed, saved into the root on "save". */
    @Test
    public void editBookmarkScreenSavesTheBookmark() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditBookmarkActivity.class)
                .putExtra("name", "Today's news").putExtra("url", URL);
        EditBookmarkActivity activity = Robolectric.buildActivity(EditBookmarkActivity.class, intent).setup().get();

        activity.findViewById(R.id.common_tv_setting).performClick();
        drainWorker();

        BookmarkInfo stored = manager.queryBookmarkInfoByUrl(URL);
        assertNotNull(stored);
        assertEquals("Today's news", stored.name);
        assertTrue(activity.isFinishing());
    }

    /** The new-folder screen with no parent (the store not loaded yet) takes the save for the root and closes. */
    @Test
    public void newFolderScreenWithNoParentSavesAndCloses() {
        resetSingleton(BookmarkManager.class, "sInstance");
        BookmarkCreateNewFolderActivity activity = Robolectric.buildActivity(BookmarkCreateNewFolderActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_input_folder_name)).setText("Work");

        activity.findViewById(R.id.common_tv_setting).performClick();

        assertTrue(activity.isFinishing());
    }

    /** The favorites page lists the root, opens a folder one level down, and back climbs up again. */
    @Test
    public void bookmarkViewOpensAFolderAndGoesBack() {
        BookmarkInfo root = root();
        manager.addBookmark("Work", "", root.id, root.level + 1, "folder");
        drainWorker();
        manager.addBookmark("Docs", URL, folderNamed("Work").id, 2, "url");
        manager.addBookmark("Wiki", "https://wiki.example/", -1, 1, "url");
        drainWorker();

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BookmarkView view = new BookmarkView(activity);
        view.init(new IBookmarkItemClick() {
            @Override
            public void onClick(BookmarkInfo info) {
                if (info.isFolder()) {
                    view.intoNextLevel(info);
                }
            }

            @Override
            public void onCheckedChange() {
            }
        }, () -> { }, editing -> { }, new TextView(activity), info -> { });
        ListView list = (ListView) view.findViewById(R.id.bookmark_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Work", ((BookmarkInfo) list.getAdapter().getItem(0)).name);

        list.performItemClick(null, 0, 0);
        assertEquals(2, view.getCurrLevel());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(URL, ((BookmarkInfo) list.getAdapter().getItem(0)).url);

        view.goBackPrevLevel();
        assertEquals(1, view.getCurrLevel());
        assertEquals(2, list.getAdapter().getCount());
    }
}
