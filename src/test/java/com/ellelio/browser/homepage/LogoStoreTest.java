package com.ellelio.browser.homepage;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static com.ellelio.browser.homepage.HomepageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.homepage.customlogo.CustomLogoStore;
import com.ellelio.browser.homepage.customlogo.LogoItem2;
import com.ellelio.browser.homepage.customlogo.LogoManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogoStoreTest {

    @Before
    public void freshManager() {
        resetSingleton(LogoManager.class, "instance");
        resetSingleton(LogoManager.class, "logoDirPath");
        resetSingleton(LogoManager.class, "logoDrawDirPath");
    }

    /** First run writes the two default logos to logo_config; a later start reads them back. */
    @Test
    public void defaultsAreSavedAndReadBack() {
        List<LogoItem2> logos = LogoManager.getInstance().getLogoItems();
        assertEquals(2, logos.size());
        assertEquals(33108, logos.get(0).id);

        File config = new File(ForEverApp.getInstance().getFilesDir(), LogoManager.LOGO_CONFIG_NAME);
        assertTrue(config.exists());
        CustomLogoStore reloaded = new CustomLogoStore();
        reloaded.loadFromFile(config);
        assertEquals(logos.get(1).url, reloaded.getEntries().get(1).url);
        assertEquals(logos.get(1).title, reloaded.getEntries().get(1).title);
    }

    /** A saved logo gets a scheme, counts as added (with or without a trailing slash) and its id is kept as the user's. */
    @Test
    public void savedLogoIsAddedWithSchemeAndRecordedAsTheUsers() {
        LogoManager manager = LogoManager.getInstance();
        manager.saveLogo(555L, "Example", "www.example.com");

        waitUntil("logo saved", () -> manager.getLogoCount() == 3);
        LogoItem2 added = manager.getLogoItems().get(2);
        assertEquals("http://www.example.com", added.url);
        assertTrue(manager.isAdded("www.example.com/"));
        assertFalse(manager.isAdded("www.other.example"));
        waitUntil("user logo recorded", () -> manager.containsUserLogo(555L));
    }

    @Test
    public void emptyUrlIsSkippedAndAMissingTitleTakesTheUrl() {
        LogoManager manager = LogoManager.getInstance();
        manager.saveLogo(1L, "Nothing", "");
        manager.saveLogo(2L, "", "site.example");

        waitUntil("second logo saved", () -> manager.getLogoCount() == 3);
        assertEquals("http://site.example", manager.getLogoItems().get(2).title);
    }
}
