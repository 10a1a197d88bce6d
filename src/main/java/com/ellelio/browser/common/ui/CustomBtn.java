package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

/**
 * Base of the styled common buttons: a plain centred button without the framework's caps.
 */
public class CustomBtn extends Button {

    public CustomBtn(Context context) {
        this(context, null);
    }

    public CustomBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setAllCaps(false);
    }
}
