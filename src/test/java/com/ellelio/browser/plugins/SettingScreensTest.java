package com.ellelio.browser.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import androidx.test.core.app.ApplicationProvider;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.downloadfolder.SettingDownloadPath;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.setting.AdBlockSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Test
    public void adBlockSwitchReachesConfigManagerAndItsListeners() {
        final List<String> told = new ArrayList<>();
        ConfigManager.getInstance().addListener(new PreferenceWriter() {
            @Override
            public void putIntPref(String key, int value) {
            }

            @Override
            public void putBoolPref(String key, boolean value) {
                told.add(key + "=" + value);
            }

            @Override
            public void putStringPref(String key, String value) {
            }
        });
        ConfigManager.getInstance().applyAdBlock(true);
        told.clear();
        AdBlockSettingActivity activity = Robolectric.setupActivity(AdBlockSettingActivity.class);
        CompoundButton sw = activity.findViewById(R.id.cb_switch);
        assertTrue(sw.isChecked());

        sw.performClick();

        assertFalse(ConfigManager.getInstance().isAdBlockEnabled());
        assertEquals("[ENABLE_AD_BLOCK=false]", told.toString());
    }

    @Test
    public void choosingTheDownloadFolderTellsTheBrowser() {
        SettingDownloadPath activity = Robolectric.setupActivity(SettingDownloadPath.class);
        RadioGroup group = activity.findViewById(R.id.rg_download_path);
        assertEquals(R.id.rb_app_dir, group.getCheckedRadioButtonId());

        group.check(R.id.rb_public_dir);

        List<Intent> sent = Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext())
                .getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(SettingDownloadPath.ACTION_DOWNLOAD_FOLDER_CHANGED, last.getAction());
        assertTrue(last.getStringExtra(SettingDownloadPath.KEY_DOWN_ROOT).endsWith("Download/"));
        assertFalse(last.getStringExtra(SettingDownloadPath.KEY_DOWN_ROOT)
                .startsWith(ForEverApp.getInstance().getDownloadDir()));
    }
}
