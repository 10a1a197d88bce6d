package com.ellelio.browser.homepage;

import static com.ellelio.browser.data.DataTestSupport.resetSingleton;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Which card rows the home page shows for a cardnav.dat and the card settings. */
@RunWith(RobolectricTestRunner.class)
public class CardNavigateTest {
    private LinearLayout content;
    private Activity activity;

    private static String module(String title, int sites) {
        StringBuilder b = new StringBuilder("{\"main_title\":\"" + title + "\",\"sites\":[");
        for (int i = 1; i <= sites; i++) {
            b.append(i > 1 ? "," : "").append("{\"name\":\"s").append(i).append("\",\"url\":\"http://s").append(i).append(".example/\"}");
        }
        return b.append("]}").toString();
    }

    @Before
    public void setUp() {
        resetSingleton(CardNavigateManager.class, "instance");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.view_home_frame);
        content = activity.findViewById(R.id.content);
        ConfigManager.getInstance().setHomeFilmEnabled(true);
        ConfigManager.getInstance().setCardSitesEnable(true);
    }

    @Test
    public void aRowNeedsSixSites() {
        FileUtils.writeString(new File(ForEverApp.getInstance().getFilesDir(), CardNavigateManager.CARD_NAV_FILE_NAME),
                "{\"modules\":[" + module("免费视频网址", 6) + "," + module("免费游戏网址", 5) + "]}", "utf-8");
        resetSingleton(CardNavigateManager.class, "instance");

        CardNavigateManager.getInstance().bindCardNav(content, activity);

        assertEquals(View.VISIBLE, content.findViewById(R.id.line_film).getVisibility());
        assertEquals("s6", ((TextView) content.findViewById(R.id.btn6)).getText().toString());
        assertEquals(View.GONE, content.findViewById(R.id.line_film2).getVisibility());
    }

    @Test
    public void turningCardSitesOffHidesBothRows() {
        CardNavigateManager.getInstance().bindCardNav(content, activity);
        assertEquals(View.VISIBLE, content.findViewById(R.id.line_film2).getVisibility());

        ConfigManager.getInstance().setCardSitesEnable(false);
        CardNavigateManager.getInstance().bindCardNav(content, activity);

        assertEquals(View.GONE, content.findViewById(R.id.line_film).getVisibility());
        assertEquals(View.GONE, content.findViewById(R.id.line_film2).getVisibility());
    }
}
