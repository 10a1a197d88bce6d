package com.ellelio.browser.common.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.utils.DensityUtils;

/**
 * A list row: icon on the left, title, image on the right.
 */
public class CommonListRow10 extends LinearLayout {

    private final ImageView imageIcon;
    private final TextView titleView;
    private final ImageView imageRight;

    public CommonListRow10(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(DensityUtils.dp2px(context, 48));
        int pad = DensityUtils.dp2px(context, 16);
        setRowPadding(pad, 0, pad, 0);
        int iconSize = DensityUtils.dp2px(context, 24);

        imageIcon = new ImageView(context);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = DensityUtils.dp2px(context, 12);
        addView(imageIcon, iconParams);

        titleView = new TextView(context);
        titleView.setTextColor(getResources().getColor(R.color.menu_text_color));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        imageRight = new ImageView(context);
        imageRight.setImageResource(R.drawable.common_check_on);
        addView(imageRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setRowPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public ImageView getImageIcon() {
        return imageIcon;
    }

    public ImageView getImageRight() {
        return imageRight;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public void setImageIcon(int resId) {
        imageIcon.setImageResource(resId);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }
}
