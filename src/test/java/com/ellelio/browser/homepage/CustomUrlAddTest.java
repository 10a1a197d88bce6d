package com.ellelio.browser.homepage;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static com.ellelio.browser.homepage.HomepageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.ellelio.browser.R;
import com.ellelio.browser.homepage.customlogo.CustomUrlAddView;
import com.ellelio.browser.homepage.customlogo.LogoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The custom tab of the add-logo panel: which typed titles and addresses become logos. */
@RunWith(RobolectricTestRunner.class)
public class CustomUrlAddTest {
    private CustomUrlAddView view;
    private int ticks;

    @Before
    public void setUp() {
        resetSingleton(LogoManager.class, "instance");
        resetSingleton(LogoManager.class, "logoDirPath");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new CustomUrlAddView(activity);
        activity.setContentView(view);
        view.init(() -> ticks++);
    }

    private void add(String title, String url) {
        view.findViewById(R.id.line_custom_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_title)).setText(title);
        ((EditText) dialog.findViewById(R.id.et_url)).setText(url);
        dialog.findViewById(R.id.tv_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void siteAddressesAreAddedAndThePanelIsTold() {
        add("Example", "www.example.com");
        waitUntil("name address saved", () -> LogoManager.getInstance().getLogoCount() == 3);
        assertEquals("http://www.example.com", LogoManager.getInstance().getLogoItems().get(2).url);
        assertEquals(1, ticks);

        add("Router", "192.168.1.1");
        waitUntil("numeric address saved", () -> LogoManager.getInstance().getLogoCount() == 4);
    }

    @Test
    public void addressesWithoutADotOrStartingWithASignAreRefused() throws Exception {
        add("A", "localhost");
        add("B", "-bad.example");
        add("C", ".example.com");
        add("#$%", "www.example.com");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, LogoManager.getInstance().getLogoCount());
        assertEquals(0, ticks);
    }
}
