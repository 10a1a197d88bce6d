package com.ellelio.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.adblock.AdBlockEngine;
import com.ellelio.browser.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The ad-block rules in the form the config files carry them: host rules, wildcards, exceptions,
 * third-party rules, and element hiding per site.
 */
@RunWith(RobolectricTestRunner.class)
public class AdBlockRulesTest {

    private static void write(String name, String text) {
        FileUtils.writeString(new File(ForEverApp.getInstance().getFilesDir(), name), text, "utf-8");
    }

    @Test
    public void rulesDecideWhatIsBlockedAndHidden() {
        write(AdBlockEngine.URL_RULE_FILE, "! ads\n||ads.tracker.example^\n||adserver.example^$third-party\n"
                + "||cdn.example^$~third-party\n/banner/ad_*.js\n@@||news.daily.example/static/ad_free.js\n");
        write(AdBlockEngine.CSS_RULE_FILE, "##.ad-banner\nnews.daily.example##.float-download-bar\n");
        AdBlockEngine engine = AdBlockEngine.getInstance();
        engine.init();

        assertTrue(engine.isUrlBlocked("https://cdn.ads.tracker.example/pixel.gif"));
        assertFalse(engine.isUrlBlocked("https://ads.tracker.example.org/pixel.gif"));
        assertTrue(engine.isUrlBlocked("http://img.example/banner/ad_top.js"));
        assertFalse(engine.isUrlBlocked("http://news.daily.example/static/ad_free.js?x=/banner/ad_1.js"));
        assertTrue(engine.isBlocked("http://adserver.example/a.js", "http://news.daily.example/"));
        assertFalse(engine.isBlocked("http://adserver.example/a.js", "http://adserver.example/page"));
        assertTrue(engine.isBlocked("http://img.cdn.example/a.js", "http://cdn.example/"));
        assertFalse(engine.isBlocked("http://cdn.example/a.js", "http://news.daily.example/"));

        assertEquals(".ad-banner,.float-download-bar{display:none !important}",
                engine.getCssRule("http://news.daily.example/today"));
        assertEquals(".ad-banner{display:none !important}", engine.getCssRule("http://other.example/"));
    }
}
