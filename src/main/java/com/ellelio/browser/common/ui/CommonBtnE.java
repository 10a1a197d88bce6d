/*
 * A CommonBtnB with the common_btn_e background, keeping its parent's text color and shadow.
 */
package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ellelio.browser.R;

/**
 * 包含背景颜色的button
 *
 */
public final class CommonBtnE extends CommonBtnB {

    public CommonBtnE(Context context) {
        super(context);
        applyStyle();
    }

    public CommonBtnE(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    /**
     * This is private, so the parent constructor runs its own applyStyle first, and this call then
     * overrides only the background.
     */
    private void applyStyle() {
        setBackgroundResource(R.drawable.common_btn_e);
    }
}
