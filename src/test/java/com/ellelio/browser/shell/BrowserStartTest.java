package com.ellelio.browser.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.manager.TabViewManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The browser screen starts on the home page with its search box and the bottom toolbar, and the
 * toolbar's menu button opens the main menu.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserStartTest {

    @After
    public void closeBrowser() {
        ShellTestSupport.finishBrowser();
    }

    @Test
    public void startsOnHomePageAndMenuButtonOpensMainMenu() {
        BrowserActivity activity = ShellTestSupport.startBrowser();

        assertTrue(TabViewManager.getInstance().isHomePage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.home_frame).getVisibility());
        assertTrue(activity.findViewById(R.id.search_box).isShown());
        assertTrue(activity.findViewById(R.id.toolbar_bottom).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.content_frame).getVisibility());

        View menu = activity.findViewById(R.id.toolbar_menu_view);
        assertNotNull(menu);
        ShellTestSupport.tap(activity.findViewById(R.id.rl_menu));
        assertTrue(menu.isShown());
    }
}
