/*
 * A final CustomBtn whose constructors apply the common_btn_d text color state list and
 * background.
 */
package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ellelio.browser.R;

public final class CommonBtnD extends CustomBtn {

    public CommonBtnD(Context context) {
    	super(context);
    	applyStyle();
    }

    public CommonBtnD(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	applyStyle();
    }

    private void applyStyle() {
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_d_txt_color));
        setBackgroundResource(R.drawable.common_btn_d);
    }
}
