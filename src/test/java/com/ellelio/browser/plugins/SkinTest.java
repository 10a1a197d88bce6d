package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.skin.SkinCenterActivity;
import com.ellelio.browser.skin.SkinInfo;
import com.ellelio.browser.skin.SkinParser;
import com.ellelio.browser.skin.SkinPreviewActivity;
import com.ellelio.browser.testing.BackendServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the stand-in server's TLS runs in this JVM and needs the JDK's own providers
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SkinTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    private static void waitForText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The skin center shows the server's list, the default skin first and in use; a skin is downloaded then used. */
    @Test
    public void skinFromTheServerListIsDownloadedThenUsed() throws Exception {
        SkinCenterActivity center = Robolectric.buildActivity(SkinCenterActivity.class).setup().get();
        GridView grid = center.findViewById(R.id.gv_skins);
        for (int i = 0; i < 200 && grid.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(3, grid.getAdapter().getCount());
        SkinInfo first = (SkinInfo) grid.getAdapter().getItem(0);
        assertEquals(0, first.getId());
        assertTrue(first.isChecked());
        SkinInfo green = (SkinInfo) grid.getAdapter().getItem(1);
        assertEquals("清新绿", green.getLabel());
        assertFalse(green.isChecked());
        assertEquals(101, green.getMappingId());

        grid.getAdapter().getView(1, null, grid).performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        SkinPreviewActivity activity = Robolectric.buildActivity(SkinPreviewActivity.class, intent).setup().get();
        TextView button = activity.findViewById(R.id.btn_handle);
        assertEquals(activity.getString(R.string.skin_download), button.getText().toString());

        button.performClick();
        waitForText(button, activity.getString(R.string.skin_use));

        assertTrue(new File(ForEverApp.getInstance().getSkinPath(green.getId())).length() > 0);
        button.performClick();
        assertEquals(green.getId(), ConfigManager.getInstance().getSkinId());
        assertEquals(activity.getString(R.string.skin_using), button.getText().toString());
    }

    @Test
    public void listTextThatIsNoArrayGivesNoListAndEntriesWithoutIdAreSkipped() {
        assertNull(SkinParser.parse("{\"id\":1}"));
        List<SkinInfo> skins = SkinParser.parse("[{\"label\":\"x\"},{\"id\":7,\"label\":\"y\"}]");
        assertEquals(1, skins.size());
        // no mappingId: the skin maps to itself
        assertEquals(7, skins.get(0).getMappingId());
        assertEquals(7, SkinInfo.getMappingId(7));
    }
}
