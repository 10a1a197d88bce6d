package com.ellelio.browser.homepage;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static org.junit.Assert.assertEquals;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.homepage.customlogo.HomeIconConfigLoader;
import com.ellelio.browser.homepage.customlogo.LogoItem2;
import com.ellelio.browser.homepage.customlogo.LogoManager;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.browser.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The server's logo replacement rules (files/HomeIconConfig), applied when the home page starts. */
@RunWith(RobolectricTestRunner.class)
public class LogoReplaceRulesTest {

    @Before
    public void setUp() {
        BackendServer.ensureStarted();
        resetSingleton(LogoManager.class, "instance");
        resetSingleton(LogoManager.class, "logoDirPath");
    }

    private static String rule(int level, int oldId, int newId, String title, String url) {
        return "{\"replace_level\":" + level + ",\"old_id\":" + oldId + ",\"new_id\":" + newId + ",\"title\":\"" + title
                + "\",\"url\":\"" + url + "\",\"img\":\"\",\"md5\":\"\"}";
    }

    private static List<LogoItem2> startWith(String config) {
        FileUtils.writeString(new File(ForEverApp.getInstance().getFilesDir(), HomeIconConfigLoader.CONFIG_FILE_NAME), config, "utf-8");
        Robolectric.buildActivity(BrowserActivity.class).setup();
        return LogoManager.getInstance().getLogoItems();
    }

    /** Two logos make a user of type 2: only level-2 rules apply to them, matched by old id. */
    @Test
    public void levelTwoRulesReplaceMatchingLogosForEveryUser() {
        List<LogoItem2> logos = startWith("{\"replace_all\":\"false\",\"logo_info\":["
                + rule(1, 33108, 1, "Level one", "http://one.example/") + ","
                + rule(2, 33107, 9, "Live TV", "http://tv.example/") + ","
                + "{\"replace_level\":2,\"old_id\":33108}]}");

        assertEquals(33108, logos.get(0).id);
        assertEquals("百度视频", logos.get(0).title);
        assertEquals(9, logos.get(1).id);
        assertEquals("Live TV", logos.get(1).title);
        assertEquals("http://tv.example/", logos.get(1).url);
    }

    /** A full replacement needs exactly five rules; with fewer nothing changes. */
    @Test
    public void fullReplacementNeedsFiveRules() {
        List<LogoItem2> logos = startWith("{\"replace_all\":\"true\",\"logo_info\":["
                + rule(2, 33108, 1, "A", "http://a.example/") + "]}");

        assertEquals(33108, logos.get(0).id);
        assertEquals(33107, logos.get(1).id);
    }
}
