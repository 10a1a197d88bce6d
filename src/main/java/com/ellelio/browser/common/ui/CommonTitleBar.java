package com.ellelio.browser.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;

/**
 * Title bar of the secondary screens: a back button, a title and an optional text button on the
 * right ("setting"). Clicks reach the listener given to setOnButtonListener / setOnBackListener,
 * which tells the buttons apart by id (common_img_back, common_tv_setting).
 */
public class CommonTitleBar extends RelativeLayout {

    private View backButton;
    private TextView titleText;
    private TextView settingText;
    private int topPadding;

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.common_title_bar, this);
        backButton = findViewById(R.id.common_img_back);
        titleText = findViewById(R.id.common_tv_title);
        settingText = findViewById(R.id.common_tv_setting);
        topPadding = getPaddingTop();
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setTitle(int resId) {
        titleText.setText(resId);
    }

    public void setSettingTxt(int resId) {
        settingText.setText(resId);
    }

    public void setSettingVisible(boolean visible) {
        settingText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Back and setting buttons both report to the listener. */
    public void setOnButtonListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
        settingText.setOnClickListener(listener);
    }

    public void setOnBackListener(View.OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setTitleBarEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
        settingText.setEnabled(enabled);
    }

    /** Without the status bar (full screen) the bar needs no top padding of its own. */
    public void setFullScreen(boolean fullScreen) {
        setPadding(getPaddingLeft(), fullScreen ? 0 : topPadding, getPaddingRight(), getPaddingBottom());
    }
}
