/*
 * Handles leaving the browser on back press by one of two paths, chosen by the stored never-remind
 * setting. With never-remind on, a first press shows a toast and opens a 3000 ms window in which a
 * second press exits. With it off, a dialog lets the user choose whether to clear browsing data
 * and whether to skip the dialog later. Both paths end in finishExit, with clearBrowsingData run
 * first when clearing is chosen.
 */
package com.ellelio.browser.impl;

import android.app.Activity;
import android.view.View;

import com.ellelio.browser.R;
import com.ellelio.browser.common.ui.CommonCheckBox1;
import com.ellelio.browser.common.ui.CommonDialog;
import com.ellelio.browser.history.HistoryManager;
import com.ellelio.browser.listener.ActivityHook;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.ToastHelper;

public class ExitHandler implements ActivityHook {


    /**
     * The field is static, so every instance shares one double-press window, which the delayed
     * runnable resets after 3000 ms.
     */
    private static boolean exitPending = false;

    @Override
    public void finishExit(ConfigManager manager, Activity activity) {
        manager.setTabList("");
        activity.finish();
        ThreadManager.shutdown();

    }

    @Override
    public void clearBrowsingData(Activity activity) {
        TabViewManager.getInstance().clearBrowsingData();
        HistoryManager.getInstance().deleteAllHistory();
        HistoryManager.getInstance().deleteAllSearchHistory();

    }

    private void onKeyBackPressed(Activity activity) {
        ConfigManager mConfig = ConfigManager.getInstance();
        boolean isClear = mConfig.isExitClear();
        if (mConfig.isExitNeverRemind()) {
            // For example, a press at 0 s shows the toast. A press at 2 s then exits, but a press
            // at 4 s finds the flag already reset at 3 s and shows the toast again.
            if (exitPending) {
                if (isClear) {
                    clearBrowsingData(activity);
                }
                finishExit(mConfig, activity);

            } else {
                ToastHelper.getInstance().showResId(R.string.exit_press_back_again);
                exitPending = true;
                ThreadManager.postOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 3000L);
                StatisticsReporter.onEvent("a42");
            }
        } else {
            final CommonDialog dialog = new CommonDialog(activity);
            dialog.setTitle(R.string.exit_dialog_title);
            dialog.setContentLayout(R.layout.dialog_exit_browser);

            final CommonCheckBox1 clearCheckBox = (CommonCheckBox1) dialog
                    .findViewById(R.id.cb_clear_browser);
            final CommonCheckBox1 neverRemindCheckBox = (CommonCheckBox1) dialog
                    .findViewById(R.id.cb_never_remind);

            // Only the clear box is preset from the config; the never-remind box keeps its default
            // state.
            clearCheckBox.setChecked(isClear);
            dialog.setOkButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A checked box stores clear-on-exit as true, and an unchecked box stores
                    // false.
                    if (clearCheckBox.isChecked()) {
                        mConfig.setExitClear(true);
                        clearBrowsingData(activity);
                        StatisticsReporter.onEvent("a41");
                    } else {
                        mConfig.setExitClear(false);
                    }
                    // This path can only switch never-remind on, never off, so after that later
                    // presses skip the dialog.
                    if (neverRemindCheckBox.isChecked()) {
                        ConfigManager.getInstance().setExitNeverRemind(true);
                    }
                    dialog.dismiss();
                    finishExit(mConfig, activity);
                }
            });
            // Cancel only dismisses the dialog and changes no setting.
            dialog.setLeftButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Runs the back-press exit flow.
     */
    public void confirmExit(Activity activity) {
        onKeyBackPressed(activity);

    }

}
