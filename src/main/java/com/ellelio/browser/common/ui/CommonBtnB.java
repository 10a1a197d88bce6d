/*
 * Gives a CustomBtn the shared text color list, a drop shadow and the common_btn_b background
 * whenever it is built from code or from XML.
 */
package com.ellelio.browser.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import com.ellelio.browser.R;

/**
 * 包含阴影效果的button
 * 
 */
public class CommonBtnB extends CustomBtn {

    public CommonBtnB(Context context) {
        super(context);
        applyStyle();
    }

    public CommonBtnB(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle();
    }

    /**
     * The color state list lives under drawable resources, hence the lint suppression; the shadow
     * has a blur of 3 and sits 2 pixels below the text.
     */
    @SuppressLint("ResourceType")
    private void applyStyle() {
        setTextColor(getResources().getColorStateList(R.drawable.common_btn_a_txt_color));
        setShadowLayer(3, 0, 2, 0x26000000);
        setBackgroundResource(R.drawable.common_btn_b);
    }

}
