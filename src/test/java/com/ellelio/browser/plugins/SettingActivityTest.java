package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.ListDialog;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static final class Recorder implements PreferenceWriter {
        final List<String> told = new ArrayList<>();

        @Override
        public void putIntPref(String key, int value) {
            told.add(key + "=" + value);
        }

        @Override
        public void putBoolPref(String key, boolean value) {
            told.add(key + "=" + value);
        }

        @Override
        public void putStringPref(String key, String value) {
        }
    }

    @Test
    public void fontSizeChosenInTheDialogReachesConfigManagerAndTheLabel() {
        ConfigManager.getInstance().applyFontSize(0);
        Recorder recorder = new Recorder();
        ConfigManager.getInstance().addListener(recorder);
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView label = activity.findViewById(R.id.tv_font_size);
        assertEquals(activity.getString(R.string.setting_font_size_mid), label.getText().toString());

        activity.findViewById(R.id.line_font_size).performClick();
        ListDialog dialog = (ListDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();

        assertEquals(1, ConfigManager.getInstance().getFontSize());
        assertTrue(recorder.told.contains("FONT_SIZE=1"));
        assertEquals(activity.getString(R.string.setting_font_size_max), label.getText().toString());
        ConfigManager.getInstance().removeListener(recorder);
    }

    @Test
    public void aDestroyedScreenIsNoLongerTold() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        // leaving and coming back resumes the screen again
        controller.pause().resume().pause().stop().destroy();
        TextView label = controller.get().findViewById(R.id.tv_font_size);
        String before = label.getText().toString();

        ConfigManager.getInstance().applyFontSize(before.equals(
                controller.get().getString(R.string.setting_font_size_min)) ? 1 : -1);
        ShadowLooper.idleMainLooper();

        assertEquals(before, label.getText().toString());
    }
}
