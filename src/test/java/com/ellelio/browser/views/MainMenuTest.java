package com.ellelio.browser.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.report.MenuStateProvider;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.view.ToolbarMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The main menu and its function menu: each button reaches the menu listener (BrowserActivity's
 * BrowserMenuPresenter in the app) and is reported as event a54.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    private final List<String> calls = new ArrayList<>();
    private Activity activity;
    private ToolbarMenuView menu;

    private final BrowserMenuListener listener = new BrowserMenuListener() {
        public void download() {
            calls.add("download");
        }

        public void showHistory() {
            calls.add("history");
        }

        public void addFavorite() {
            calls.add("addFavorite");
        }

        public void toggleNightMode() {
            calls.add("night");
        }

        public void togglePrivacyMode() {
            calls.add("privacy");
        }

        public void openSettings() {
            calls.add("settings");
        }

        public void share() {
            calls.add("share");
        }

        public void quit() {
            calls.add("quit");
        }

        public void setImageMode(int mode) {
            calls.add("imageMode " + mode);
        }

        public void setEyeMode(int mode) {
            calls.add("eyeMode " + mode);
        }

        public void handleMenuAction() {
            calls.add("menuAction");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout root = new RelativeLayout(activity);
        menu = new ToolbarMenuView(activity);
        root.addView(menu, new RelativeLayout.LayoutParams(-1, -1));
        addStub(root, R.id.function_layout, R.layout.function_layout);
        addStub(root, R.id.eye_layout, R.layout.eye_layout);
        addStub(root, R.id.noimg_type_select_layout, R.layout.noimg_type_select_layout);
        activity.setContentView(root);
        menu.init(listener, new MenuStateProvider(0, false, false, 0));
        menu.inflate();
    }

    private void addStub(RelativeLayout root, int id, int layout) {
        ViewStub stub = new ViewStub(activity, layout);
        stub.setId(id);
        root.addView(stub, new RelativeLayout.LayoutParams(-1, -1));
    }

    /** A tap after the app's 600 ms double-tap guard. */
    private void tap(int id) {
        try {
            Thread.sleep(620);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void menuButtonsReachTheListener() {
        int[] buttons = {R.id.btn_download, R.id.btn_favorite, R.id.btn_add_favorite, R.id.btn_night_mode,
                R.id.btn_privacy_mode, R.id.btn_setting, R.id.btn_share, R.id.btn_quit};
        for (int id : buttons) {
            menu.show();
            tap(id);
        }

        assertEquals("[download, history, addFavorite, night, privacy, settings, share, quit]", calls.toString());
        assertEquals(View.GONE, menu.getVisibility());
        assertTrue(StatisticsReporter.getRecentEvents().contains("a54 {click_key=退出}"));
    }

    @Test
    public void functionMenuPicksNoImageModeAndEyeColour() {
        menu.show();
        tap(R.id.btn_function);
        assertTrue(activity.findViewById(R.id.root_function_view).isShown());

        tap(R.id.btn_no_img_mode);
        tap(R.id.item_on_img_smart);
        menu.show();
        tap(R.id.btn_function);
        tap(R.id.btn_eye);
        tap(R.id.btn_eye_pink);

        assertEquals("[imageMode 2, eyeMode 2]", calls.toString());
    }
}
