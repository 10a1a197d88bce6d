package com.ellelio.browser.homepage;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static com.ellelio.browser.homepage.HomepageTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.activity.BrowserActivity;
import com.ellelio.browser.homepage.customlogo.EditLogoView;
import com.ellelio.browser.homepage.customlogo.LogoItem;
import com.ellelio.browser.homepage.customlogo.LogoManager;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.testing.BackendServer;
import com.ellelio.browser.utils.FileUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The home page of the browser: its logos and card rows, and what a tap on them opens. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {
    private BrowserActivity activity;

    @Before
    public void startBrowser() {
        BackendServer.ensureStarted();
        resetSingleton(LogoManager.class, "instance");
        resetSingleton(LogoManager.class, "logoDirPath");
        resetSingleton(CardNavigateManager.class, "instance");
        ConfigManager.getInstance().setHomeFilmEnabled(true);
        activity = Robolectric.buildActivity(BrowserActivity.class).setup().get();
    }

    private List<LogoItem> logoCells() {
        List<LogoItem> cells = new ArrayList<>();
        ViewGroup grid = activity.findViewById(R.id.view_homepage_logo);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof LogoItem) {
                    cells.add((LogoItem) row.getChildAt(j));
                }
            }
        }
        return cells;
    }

    /** What the current tab's WebView was last asked to load (null before it has a page). */
    private static String lastLoadedUrl() {
        WebView webView = (WebView) TabViewManager.getInstance().getCurrentTab().getView();
        return webView == null ? null : shadowOf(webView).getLastLoadedUrl();
    }

    private static String title(LogoItem cell) {
        return ((TextView) cell.findViewById(R.id.tv_logo)).getText().toString();
    }

    /** The first site of the cardnav.dat module with this title (the file the home page bound). */
    private static JSONObject firstSite(String moduleTitle) throws Exception {
        String text = FileUtils.readFileText(new File(ForEverApp.getInstance().getFilesDir(), CardNavigateManager.CARD_NAV_FILE_NAME), "utf-8");
        JSONArray modules = new JSONObject(text).getJSONArray("modules");
        for (int i = 0; i < modules.length(); i++) {
            if (modules.getJSONObject(i).getString("main_title").startsWith(moduleTitle)) {
                return modules.getJSONObject(i).getJSONArray("sites").getJSONObject(0);
            }
        }
        throw new AssertionError("no module " + moduleTitle);
    }

    @Test
    public void homePageShowsTheLogosAndTheCardRows() throws Exception {
        List<LogoItem> cells = logoCells();
        assertEquals(3, cells.size());
        assertEquals("百度视频", title(cells.get(0)));
        assertEquals("网络电视", title(cells.get(1)));
        assertEquals("添加", title(cells.get(2)));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_film).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_film2).getVisibility());
        assertEquals(firstSite("免费视频网址").getString("name"), ((TextView) activity.findViewById(R.id.btn1)).getText().toString());
        assertEquals(firstSite("免费游戏网址").getString("name"), ((TextView) activity.findViewById(R.id.btn7)).getText().toString());
    }

    @Test
    public void aLogoTapOpensItsSiteInTheCurrentTab() {
        logoCells().get(1).performClick();

        waitUntil("logo page opened", () -> "http://tvnet.portal.example".equals(lastLoadedUrl()));
        assertTrue(StatisticsReporter.getRecentEvents().contains("nav_l {nav_id=33107}"));
    }

    @Test
    public void aCardTapOpensItsSite() throws Exception {
        String url = firstSite("免费游戏网址").getString("url");

        activity.findViewById(R.id.btn7).performClick();

        waitUntil("card page opened", () -> url.equals(lastLoadedUrl()));
        assertTrue(StatisticsReporter.getRecentEvents().contains("homeCardNavClicked {url=" + url + "}"));
    }

    /** Long press: edit mode; a tapped logo is removed and "done" saves the home logos without it. */
    @Test
    public void aLongPressEditsTheLogos() {
        logoCells().get(0).performLongClick();
        EditLogoView edit = activity.findViewById(R.id.editlogo_view);
        assertTrue(edit.isEditing());

        ViewGroup grid = edit.findViewById(R.id.edit_logo_grid);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
        edit.findViewById(R.id.edit_logo_done).performClick();

        assertEquals(View.GONE, edit.getVisibility());
        waitUntil("home logos refreshed", () -> logoCells().size() == 2);
        assertEquals("网络电视", title(logoCells().get(0)));
        assertEquals(1, LogoManager.getInstance().getLogoCount());
    }
}
