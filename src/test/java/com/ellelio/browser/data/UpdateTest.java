package com.ellelio.browser.data;

import static com.ellelio.browser.data.DataTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.FileDownloadListener;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.browser.update.ConfigUpdateTask;
import com.ellelio.browser.update.UpdateChecker;
import com.ellelio.browser.update.UpdateHandler;
import com.ellelio.browser.update.UpdateInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private static void setVersionName(String version) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = version;
    }

    /** Runs the check as the settings screen does and returns the messages UpdateHandler got. */
    private static List<Message> check() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Message> received = new ArrayList<>();
        UpdateHandler handler = new UpdateHandler(activity) {
            @Override
            public void handleMessage(Message msg) {
                received.add(Message.obtain(msg));
                super.handleMessage(msg);
            }
        };
        new UpdateChecker(handler, false, null).run();
        waitUntil("update answer", () -> !received.isEmpty());
        return received;
    }

    /** An older version hears "available" with the server's version, file and md5. */
    @Test
    public void olderVersionIsOfferedTheUpdate() {
        BackendServer.ensureStarted();
        setVersionName("2.0.0");

        List<Message> received = check();

        assertEquals(UpdateHandler.MSG_UPDATE_AVAILABLE, received.get(0).what);
        UpdateInfo info = (UpdateInfo) received.get(0).obj;
        assertEquals("2.1.0", info.version);
        assertTrue(info.url.endsWith("/upgrade/file/ForeverBrowser_2.1.0.apk"));
        assertEquals(32, info.md5.length());
    }

    /** The current version hears "none"; one below the server's floor hears "forced". */
    @Test
    public void currentVersionHearsNoneAndAVeryOldOneIsForced() {
        BackendServer.ensureStarted();
        setVersionName("2.1.0");
        assertEquals(UpdateHandler.MSG_NO_UPDATE, check().get(0).what);

        setVersionName("1.2.0");
        assertEquals(UpdateHandler.MSG_FORCE_UPDATE, check().get(0).what);
    }

    /** An apk downloaded before (in UpdateService's folder, with the server's md5) is found again:
     *  the check offers to install it, and the installer gets it as a content Uri. One that does not
     *  match the md5 is deleted and the update is offered. */
    @Test
    public void downloadedApkIsFoundAgainAndInstalled() throws Exception {
        BackendServer.ensureStarted();
        setVersionName("2.0.0");
        File served = new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/upgrade/ForeverBrowser_2.1.0.apk");
        File saved = new File(Environment.getExternalStorageDirectory(), "ForeverBrowser/ForeverBrowser_update/ForeverBrowser_2.1.0.apk");
        saved.getParentFile().mkdirs();
        Files.write(saved.toPath(), new byte[]{1, 2, 3});
        check();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(saved.exists());

        Files.copy(served.toPath(), saved.toPath());

        check();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_btn_middle).performClick();

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        try (InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData())) {
            assertTrue(java.util.Arrays.equals(Files.readAllBytes(served.toPath()), in.readAllBytes()));
        }
    }

    private static String md5(File file) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** Config files: each one whose md5 differs is fetched, checked and saved under files/;
     *  a second run finds them all current and fetches nothing. */
    @Test
    public void configFilesAreDownloadedAndMd5Checked() throws Exception {
        BackendServer.ensureStarted();
        final Map<String, File> saved = Collections.synchronizedMap(new TreeMap<String, File>());
        FileDownloadListener listener = saved::put;

        new ConfigUpdateTask(listener).run();

        File served = new File(System.getProperty("stubserver.dir", "stubs/stubserver"), "data/config");
        String[] names = served.list();
        java.util.Arrays.sort(names);
        assertEquals(java.util.Arrays.asList(names), new ArrayList<>(saved.keySet()));
        File filesDir = RuntimeEnvironment.getApplication().getFilesDir();
        for (String name : names) {
            assertEquals(new File(filesDir, name).getCanonicalPath(), saved.get(name).getCanonicalPath());
            assertEquals(md5(new File(served, name)), md5(saved.get(name)));
        }

        saved.clear();
        new ConfigUpdateTask(listener).run();
        assertTrue(saved.isEmpty());
    }
}
