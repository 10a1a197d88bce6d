package com.ellelio.browser.utils;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of a screen.
 */
public class StatusBarUtils {

    /**
     * With the bar enabled, the content is laid out under it and the bar takes the colour;
     * otherwise the bar is hidden.
     */
    public static void setStatusBarColor(Activity activity, int color, boolean enabled) {
        Window window = activity.getWindow();
        if (!enabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }
}
