package com.ellelio.browser.common.ui;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, shown in the given theme.
 */
public class CommonBaseDialog extends Dialog {

    public CommonBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
