package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ellelio.browser.R;
import com.ellelio.business.qrcode.zxing.CaptureActivity;
import com.ellelio.business.qrcode.zxing.codec.QrCodeUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void codeInAPickedPictureOpensInTheBrowser() throws Exception {
        Intent opened = scanPicture("https://www.example.com/");
        assertEquals("com.ellelio.browser.activity.BrowserActivity", opened.getComponent().getClassName());
        assertEquals("https://www.example.com/", opened.getStringExtra("com.ellelio.browser.BrowserActivity.goto"));

        // a text that is no address is searched
        opened = scanPicture("weather in Lisbon");
        assertEquals(Intent.ACTION_WEB_SEARCH, opened.getAction());
        assertEquals("weather in Lisbon", opened.getStringExtra(SearchManager.QUERY));
        assertNull(opened.getStringExtra("com.ellelio.browser.BrowserActivity.goto"));
    }

    /** Picks a picture of a QR code holding this text; returns the intent the scanner starts. */
    private Intent scanPicture(String content) throws Exception {
        File png = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            QrCodeUtils.encodeQrCode(content, 300, 300, null)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureActivity activity = Robolectric.setupActivity(CaptureActivity.class);
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.btn_album).performClick();
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            opened = shadow.getNextStartedActivity();
        }
        assertNotNull(opened);
        return opened;
    }
}
