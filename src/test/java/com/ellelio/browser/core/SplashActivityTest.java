package com.ellelio.browser.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.activity.SplashActivity;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.setting.PrivacyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The start: privacy dialog on the first run, then on to the browser with the launch intent. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void firstRunAsksForConsentThenOpensTheBrowserWithTheLaunchUrl() {
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("http://example.org/a"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("privacy dialog shown", dialog);
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.findViewById(R.id.common_btn_middle).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(ConfigManager.getInstance().isPrivacyShown());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://example.org/a", next.getStringExtra("com.ellelio.browser.BrowserActivity.goto"));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void agreedBeforeGoesStraightToTheBrowser() {
        ConfigManager.getInstance().setPrivacyShown(true);
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("com.ellelio.browser.BrowserActivity.goto"));
    }

    @Test
    public void privacyLinksOpenTheAgreementAndThePolicy() {
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.common_txt_content);
        android.text.Spanned text = (android.text.Spanned) content.getText();
        android.text.style.ClickableSpan[] spans = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
        assertEquals(2, spans.length);

        spans[0].onClick(content);
        Intent user = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("user", user.getStringExtra("type"));
        TextView shown = Robolectric.buildActivity(PrivacyActivity.class, user).setup().get().findViewById(R.id.privacy_title);
        assertEquals(app.getString(R.string.privacy_user_title), shown.getText().toString());

        spans[1].onClick(content);
        assertEquals("privacy", shadowOf(app).getNextStartedActivity().getStringExtra("type"));
    }
}
