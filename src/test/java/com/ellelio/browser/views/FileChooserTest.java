package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.ellelio.browser.upload.FileChooser;
import com.ellelio.browser.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.Arrays;

/** A page's file upload: the chooser opens for the accepted type and the picked file goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserTest {

    private Uri[] received;

    @Test
    public void pickedImageReachesThePage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ValueCallback<Uri[]> pageCallback = new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                received = value;
            }
        };
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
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
        FileChooser chooser = new FileChooser(activity, pageCallback, params);
        FileUtils.setUploadHelper(chooser);
        chooser.onShowFileChooser(pageCallback, params);

        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FileChooser.FILE_CHOOSER_REQUEST_CODE, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent content = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", content.getType());

        File picked = File.createTempFile("photo", ".jpg");
        // What BrowserActivity.onActivityResult does with request code 12.
        FileUtils.getUploadHelper().onActivityResult(12, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        FileUtils.releaseUploadHelper();

        assertEquals(Arrays.asList(Uri.fromFile(picked)), Arrays.asList(received));
    }
}
