/*
 * Shows the common_dialog layout inside an activity instead of a Dialog. onCreate removes the
 * window title, inflates the layout and caches its views into public fields, so every other method
 * works only after onCreate has run. The title's right button finishes the activity. The three
 * bottom buttons are found directly by id and get no listener here, so a caller must attach one
 * for a tap to do anything.
 */
package com.ellelio.browser.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.base.ForeverBaseActivity;

public class CommonDialogActivity extends ForeverBaseActivity {
	public TextView titleText;
	public View titleBar;
	public TextView contentText;
	public ImageView titleLeftIcon;
	public LayoutInflater layoutInflater;
	public LinearLayout contentLayout;
	public Button middleButton, leftButton, rightButton;
	public CommonBottomBar1 bottomBar;
	public static final int BUTTON_MIDDLE = R.id.common_btn_middle, BUTTON_LEFT = R.id.common_btn_left, BUTTON_RIGHT = R.id.common_btn_right;

	private ImageButton titleRightButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_dialog);
		layoutInflater = getLayoutInflater();
		
		titleText = findViewById(R.id.common_txt_title);
		titleBar = findViewById(R.id.common_ll_title_bar);
		contentText = findViewById(R.id.common_txt_content);
		titleLeftIcon = findViewById(R.id.common_img_title_left);
		contentLayout = findViewById(R.id.common_ll_content);
		middleButton = findViewById(R.id.common_btn_middle);
		leftButton = findViewById(R.id.common_btn_left);
		rightButton = findViewById(R.id.common_btn_right);
		bottomBar = findViewById(R.id.common_btn_bar);
		titleRightButton = findViewById(R.id.common_img_title_right);
		
		titleRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * Returns the view with id common_dialog_root, or null if the layout holds none.
	 */
	public View getRootView() {
		return findViewById(R.id.common_dialog_root);
	}
	
	public void setContentText(int resId) {
		contentText.setText(resId);
	}
	
	public void setContentText(CharSequence text) {
		contentText.setText(text);
	}
	
	/**
	 * Forces one line and cuts the middle, so both ends of a long text stay visible; the fake bold
	 * is set on the view's paint, so it also applies to any text set later.
	 */
	public void setContentTextEllipsized(CharSequence text, boolean isBold) {
		contentText.setSingleLine();
		contentText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
		contentText.getPaint().setFakeBoldText(isBold);
		contentText.setText(text);
	}
	
	/**
	 * Does not call super, so only the layout's title view changes and the window title is left as
	 * it was.
	 */
	@Override
	public void setTitle(CharSequence title) {
		titleText.setText(title);
	}
	
	@Override
	public void setTitle(int resId) {
		titleText.setText(resId);
	}
	
	public void hideContentText() {
		contentText.setVisibility(View.GONE);
	}
	
	public void hideTitleBar() {
		titleBar.setVisibility(View.GONE);
	}
	
	public void setLeftButtonListener(View.OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}
	
	public void setRightButtonListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}
	
	public void setMiddleButtonListener(View.OnClickListener listener) {
		middleButton.setOnClickListener(listener);
	}
	
	/**
	 * Ids other than the three constants are ignored; this replaces any listener set through the
	 * left, right or middle setters.
	 */
	public void setButtonClickListener(int button, View.OnClickListener listener) {
		if (button == BUTTON_MIDDLE)
			middleButton.setOnClickListener(listener);
		else if (button == BUTTON_LEFT)
			leftButton.setOnClickListener(listener);
		else if (button == BUTTON_RIGHT)
			rightButton.setOnClickListener(listener);
	}
	
	public void setButtonText(int button, int resId) {
		if (button == BUTTON_MIDDLE)
			middleButton.setText(resId);
		else if (button == BUTTON_LEFT)
			leftButton.setText(resId);
		else if (button == BUTTON_RIGHT)
			rightButton.setText(resId);
	}
	
	public void setButtonText(int button, CharSequence text) {
		if (button == BUTTON_MIDDLE)
			middleButton.setText(text);
		else if (button == BUTTON_LEFT)
			leftButton.setText(text);
		else if (button == BUTTON_RIGHT)
			rightButton.setText(text);
	}
	
	public void setButtonVisible(int button, boolean visible) {
		if (button == BUTTON_MIDDLE) {
			middleButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (button == BUTTON_LEFT) {
			leftButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (button == BUTTON_RIGHT) {
			rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	/**
	 * Appends without clearing existing content.
	 */
	public void addView(View view) {
		contentLayout.addView(view);
	}
	
	public CommonBottomBar1 getBottomBar() {
		return bottomBar;
	}
	
	public ImageButton getTitleRightButton() {
		return titleRightButton;
	}
	
	/**
	 * A null parent drops the root's XML layout params; the view is appended after existing
	 * content.
	 */
	public View inflateContent(int layoutId) {
		View v = layoutInflater.inflate(layoutId, null);
		contentLayout.addView(v);
		return v;
	}
	
}
