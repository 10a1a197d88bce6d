package com.ellelio.browser.data;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static com.ellelio.browser.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DownloadManager;

import com.ellelio.browser.R;
import com.ellelio.browser.download.DownloadActivity;
import com.ellelio.browser.download.DownloadLauncher;
import com.ellelio.browser.download_refactor.DownloadItemInfo;
import com.ellelio.browser.download_refactor.DownloadManagerImpl;
import com.ellelio.browser.download_refactor.DownloadRequest;
import com.ellelio.browser.download_refactor.db.DownloadDatabase;
import com.ellelio.browser.download_refactor.v.DownloadEventListener;
import com.ellelio.browser.testing.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** Records what the download manager reports. */
    private static class Events implements DownloadEventListener {
        final List<String> states = new CopyOnWriteArrayList<>();
        final List<Long> added = new CopyOnWriteArrayList<>();
        final List<Long> removed = new CopyOnWriteArrayList<>();
        volatile ArrayList<DownloadItemInfo> listed;

        @Override
        public void onStatusNotified(long downloadId, int value) {
        }

        @Override
        public void onRemoved(boolean result, long[] downloadIds) {
            for (long id : downloadIds) {
                removed.add(id);
            }
        }

        @Override
        public void onReady() {
        }

        @Override
        public void onDownloadFinished(boolean result, long newId, DownloadItemInfo item) {
            if (result) {
                added.add(newId);
            }
        }

        @Override
        public void onStatusChanged(long downloadId, int state, int reason) {
            states.add(downloadId + ":" + state);
        }

        @Override
        public void onProgress(long downloadId, long totalBytes, long progress, long currentBytes) {
        }

        @Override
        public void onListLoaded(ArrayList<DownloadItemInfo> list) {
            listed = list;
        }

        @Override
        public void onVirusChecked(long downloadId, int result, String filePath, long size) {
        }
    }

    /** A request is stored, fetched over HTTP into the download folder, reported done, listed, and deleted with its file. */
    @Test
    public void downloadIsFetchedListedAndDeleted() throws Exception {
        BackendServer.ensureStarted();
        resetSingleton(DownloadDatabase.class, "sInstance");
        Events events = new Events();
        DownloadManagerImpl manager = new DownloadManagerImpl();
        manager.init(RuntimeEnvironment.getApplication(), events, false);
        waitUntil("initial list", () -> events.listed != null);

        DownloadRequest request = new DownloadRequest("http://api.vendor.example/upgrade/file/ForeverBrowser_2.1.0.apk");
        request.setMimeType("application/vnd.android.package-archive");
        manager.addDownload(request);

        waitUntil("download added", () -> !events.added.isEmpty());
        long id = events.added.get(0);
        waitUntil("download finished", () -> events.states.contains(id + ":" + DownloadManager.STATUS_SUCCESSFUL));
        assertTrue(events.states.contains(id + ":" + DownloadManager.STATUS_RUNNING));

        events.listed = null;
        manager.reloadDownloads();
        waitUntil("list reload", () -> events.listed != null);
        assertEquals(1, events.listed.size());
        DownloadItemInfo item = events.listed.get(0);
        assertEquals(DownloadManager.STATUS_SUCCESSFUL, item.mStatus);
        File file = new File(item.mFilePath);
        File served = new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/upgrade/ForeverBrowser_2.1.0.apk");
        assertTrue(Arrays.equals(Files.readAllBytes(served.toPath()), Files.readAllBytes(file.toPath())));
        assertEquals(served.length(), item.mTotalBytes);
        assertEquals(served.length(), item.mCurrentBytes);

        manager.deleteDownloads(new long[]{id}, true);
        waitUntil("removed", () -> events.removed.contains(id));
        assertFalse(file.exists());
        events.listed = null;
        manager.reloadDownloads();
        waitUntil("list reload", () -> events.listed != null);
        assertTrue(events.listed.isEmpty());
    }

    /** "Save image" from a page: the image is fetched and the downloads screen lists it as done. */
    @Test
    public void savedImageIsFetchedAndListedAsDone() throws Exception {
        BackendServer.ensureStarted();
        resetSingleton(DownloadDatabase.class, "sInstance");
        resetSingleton(DownloadLauncher.class, "sManager");
        String name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("cn.bing.com".getBytes("UTF-8")))) + ".png";
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_downloads);

        DownloadLauncher.downloadImage("https://cn.bing.com/", "http://api.service.example/logo/" + name);

        String done = activity.getString(R.string.download_state_done);
        waitUntil("downloads screen shows the image as done", () -> list.getAdapter().getCount() == 1
                && done.contentEquals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_download_state)).getText()));
        DownloadItemInfo item = (DownloadItemInfo) list.getAdapter().getItem(0);
        assertEquals(name, new File(item.mFilePath).getName());
        assertEquals("https://cn.bing.com/", item.mReferer);
        File served = new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/logos/cn.bing.com.png");
        assertTrue(Arrays.equals(Files.readAllBytes(served.toPath()), Files.readAllBytes(new File(item.mFilePath).toPath())));
        activity.finish();
    }
}
