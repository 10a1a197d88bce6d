package com.ellelio.browser.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.download.DownloadActivity;
import com.ellelio.browser.download.DownloadLauncher;
import com.ellelio.browser.download_refactor.DownloadItemInfo;
import com.ellelio.browser.downloadfolder.SettingDownloadPath;
import com.ellelio.browser.manager.TabViewManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A page's download (the host calls the DownloadListener the tab registered) goes to the folder
 * chosen in the settings and is listed on the downloads screen, where a long press deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PageDownloadTest {

    private HttpServer server;

    @After
    public void close() {
        ShellTestSupport.finishBrowser();
        server.stop(0);
    }

    @Test
    public void pageDownloadGoesToTheChosenFolderAndIsListedThenDeleted() throws Exception {
        byte[] body = "quarterly report".getBytes(StandardCharsets.UTF_8);
        List<String> sent = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/files/get", exchange -> {
            sent.add(exchange.getRequestHeaders().getFirst("User-Agent") + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/files/get?id=1";
        // the app starts with no download manager yet
        Field manager = DownloadLauncher.class.getDeclaredField("sManager");
        manager.setAccessible(true);
        manager.set(null, null);
        ShellTestSupport.startBrowser();

        // the user picks the shared Download folder in the settings; the browser keeps the choice
        SettingDownloadPath setting = Robolectric.buildActivity(SettingDownloadPath.class).setup().get();
        ((RadioGroup) setting.findViewById(R.id.rg_download_path)).check(R.id.rb_public_dir);
        ShellTestSupport.idle();

        TabViewManager.getInstance().loadUrl("http://files.example/", BrowserActivity.OPEN_MODE_1);
        WebView webView = ShellTestSupport.currentWebView();
        CookieManager.getInstance().setCookie(url, "sid=7");
        shadowOf(webView).getDownloadListener().onDownloadStart(url, "PageAgent/1",
                "attachment; filename=\"report.pdf\"", "application/pdf", body.length);

        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        ListView list = downloads.findViewById(R.id.lv_downloads);
        String done = downloads.getString(R.string.download_state_done);
        for (int i = 0; i < 150 && !(list.getAdapter().getCount() == 1 && done.contentEquals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_download_state)).getText())); i++) {
            ShellTestSupport.sleep(100);
            ShellTestSupport.idle();
        }
        DownloadItemInfo item = (DownloadItemInfo) list.getAdapter().getItem(0);
        File file = new File(item.mFilePath);
        File chosen = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(new File(chosen, "report.pdf").getCanonicalPath(), file.getCanonicalPath());
        assertEquals("application/pdf", item.mMediaType);
        assertArrayEquals(body, Files.readAllBytes(file.toPath()));
        assertEquals(Collections.singletonList("PageAgent/1 sid=7"), sent);

        // a long press deletes it with its file
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, item.mId);
        for (int i = 0; i < 100 && list.getAdapter().getCount() > 0; i++) {
            ShellTestSupport.sleep(100);
            ShellTestSupport.idle();
        }
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(file.exists());
        downloads.finish();
    }
}
