package com.ellelio.browser.setting;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.ellelio.browser.R;

/**
 * Fills the one-switch screen (activity_switch_setting) of the switch settings.
 */
final class SettingSwitchRow {
    private SettingSwitchRow() {
    }

    static void bind(Activity activity, int titleId, int descId, boolean checked,
                     CompoundButton.OnCheckedChangeListener listener) {
        ((TextView) activity.findViewById(R.id.tv_setting_title)).setText(titleId);
        ((TextView) activity.findViewById(R.id.tv_switch_title)).setText(titleId);
        ((TextView) activity.findViewById(R.id.tv_switch_desc)).setText(descId);
        CompoundButton sw = activity.findViewById(R.id.cb_switch);
        sw.setChecked(checked);
        sw.setOnCheckedChangeListener(listener);
    }
}
