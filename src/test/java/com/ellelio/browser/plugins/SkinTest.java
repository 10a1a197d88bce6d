package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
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
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
// the stand-in server's TLS runs in this JVM and needs the JDK's own providers
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SkinTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    private static String fetch(String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void waitForText(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void skinFromTheServerListIsDownloadedThenUsed() throws Exception {
        List<SkinInfo> skins = SkinParser.parse(fetch("https://api.skins.example/skin/datalist"));
        SkinInfo green = skins.get(0);
        assertEquals("清新绿", green.getLabel());
        assertEquals(101, green.getMappingId());

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), SkinPreviewActivity.class)
                .putExtra("SkinInfo", green);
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
