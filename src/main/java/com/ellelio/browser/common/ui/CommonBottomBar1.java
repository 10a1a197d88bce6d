package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A dialog's bottom bar of buttons: left = cancel, middle = OK, right = option. Subclasses inflate
 * the buttons in initViews() and fill {@link #buttons} in that order.
 */
public abstract class CommonBottomBar1 extends LinearLayout {

    protected Button[] buttons;

    public CommonBottomBar1(Context context) {
        super(context);
    }

    public CommonBottomBar1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void initViews();

    /** Shows the buttons of the given types and returns them. */
    public abstract Button[] createButtons(int... types);

    public Button getButtonCancel() {
        return buttons[0];
    }

    public Button getButtonOK() {
        return buttons[1];
    }

    public Button getButtonOption() {
        return buttons[2];
    }
}
