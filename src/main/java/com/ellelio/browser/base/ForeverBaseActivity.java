package com.ellelio.browser.base;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentActivity;

import com.ellelio.browser.appstate.AppConfig;

/**
 * Base of the app's screens.
 */
public class ForeverBaseActivity extends FragmentActivity {

    /** Hides the soft keyboard. */
    public void hideIM() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /** Stores the current screen size in AppConfig (after rotation or a window change). */
    public void resetScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        AppConfig.screenWidth = dm.widthPixels;
        AppConfig.screenHeight = dm.heightPixels;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }
}
