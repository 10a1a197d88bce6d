package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The thin horizontal page-load progress bar under the address bar.
 */
public class CommonProgressBar1 extends ProgressBar {

    public CommonProgressBar1(Context context) {
        this(context, null);
    }

    public CommonProgressBar1(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }
}
