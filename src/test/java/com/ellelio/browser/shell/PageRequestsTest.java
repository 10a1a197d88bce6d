package com.ellelio.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.data.DataTestSupport;
import com.ellelio.browser.jsfix.WebpageJsFixManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.safe.ssl.SSLDialog;
import com.ellelio.browser.upload.FileChooser;
import com.ellelio.browser.video.H5FullScreenManager;
import com.ellelio.browser.views.SslDialogTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * What a page asks of the browser, played on the tab's registered clients: a certificate error
 * waits for the user on SSLDialog, an upload goes through the file chooser for the accepted type,
 * back leaves a full-screen video, and the page's JS fix rules run where their positions say.
 */
@RunWith(RobolectricTestRunner.class)
public class PageRequestsTest {

    private final List<Object> answers = new ArrayList<>();

    @After
    public void closeBrowser() {
        ShellTestSupport.finishBrowser();
    }

    private static WebChromeClient.FileChooserParams accepting(final String type) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return false;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void pageRequestsReachTheirHandlers() throws Exception {
        // JS fix rules saved by an earlier run: the start loads them
        DataTestSupport.resetSingleton(WebpageJsFixManager.class, "instance");
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), WebpageJsFixManager.RULES_FILE_NAME).toPath(),
                Files.readAllBytes(new File("stubs/stubserver/data/config/jsrules.dat").toPath()));
        BrowserActivity activity = ShellTestSupport.startBrowser();
        ShadowActivity shadow = shadowOf(activity);
        TabViewManager.getInstance().loadUrl("https://self-signed.example/", BrowserActivity.OPEN_MODE_1);
        ShellTestSupport.playPageLoad("https://self-signed.example/", "Self-signed");
        WebView webView = ShellTestSupport.currentWebView();

        // a certificate error opens SSLDialog; leaving it with back cancels the load
        SslDialogTest.Handler handler = new SslDialogTest.Handler();
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, handler,
                new SslError(SslError.SSL_UNTRUSTED, (SslCertificate) null));
        Intent sslIntent = shadow.getNextStartedActivity();
        assertEquals(SSLDialog.class.getName(), sslIntent.getComponent().getClassName());
        assertTrue(handler.answers.isEmpty());
        ActivityController<SSLDialog> dialog = Robolectric.buildActivity(SSLDialog.class, sslIntent).setup();
        dialog.get().onBackPressed();
        dialog.pause().stop().destroy();
        assertEquals("[cancel]", handler.answers.toString());

        // an upload asking for a PDF is offered every file, and the picked one reaches the page
        ValueCallback<Uri[]> page = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                answers.add(value == null ? "none" : value.length);
            }
        };
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, accepting("application/pdf")));
        ShadowActivity.IntentForResult chooser = shadow.getNextStartedActivityForResult();
        assertEquals(FileChooser.FILE_CHOOSER_REQUEST_CODE, chooser.requestCode);
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", content.getType());
        File picked = File.createTempFile("form", ".pdf", activity.getExternalFilesDir(null));
        shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // a second upload, cancelled: the page gets nothing
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, accepting("image/*"));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("[1, none]", answers.toString());

        // back leaves the full-screen video first; the page stays
        shadowOf(webView).getWebChromeClient().onShowCustomView(new View(activity), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                answers.add("hidden");
            }
        });
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.onBackPressed();
        assertFalse(H5FullScreenManager.getInstance().isFullScreen());
        assertEquals("hidden", answers.get(answers.size() - 1));
        assertFalse(TabViewManager.getInstance().isHomePage());

        // JS fix rules: a numbered one when the progress reaches it, a named "head" one when the page starts
        for (int i = 0; i < 40 && WebpageJsFixManager.getInstance().getRuleText("http://news.daily.example/", 100) == null; i++) {
            ShellTestSupport.sleep(50);
        }
        TabViewManager.getInstance().loadUrl("http://news.daily.example/a", BrowserActivity.OPEN_MODE_1);
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://news.daily.example/a", null);
        assertEquals("http://news.daily.example/a", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 40);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:(function(){var b=document.querySelector('.open-app-mask')"));

        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://m.video.example/v", null);
        assertEquals("javascript:(function(){document.documentElement.style.overflow='auto';})();",
                shadowOf(webView).getLastLoadedUrl());
    }
}
