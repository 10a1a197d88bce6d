/*
 * Builds a modal dialog from the shared common_dialog layout: a title bar, a content area with a
 * main text and an optional description line, and a bottom bar holding OK, cancel and option
 * buttons. Every constructor runs initViews once, which caches the views into fields, so every
 * setter depends on that having happened. By default the title's right button and all three bottom
 * buttons dismiss the dialog. A listener a caller sets on one of them replaces that default, so
 * the caller's code must dismiss the dialog itself if it should close. Most setters return this so
 * calls can be chained before show.
 */
package com.ellelio.browser.common.ui;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.DensityUtils;

public class CommonDialog extends CommonBaseDialog {
	protected TextView contentText;
	private int mode;
	private TextView titleText;
	private TextView descText;
	protected LinearLayout contentLayout, bottomLayout;
	private ImageButton titleLeftButton, titleRightButton;
	protected CommonBottomBar2 bottomBar;
	private RelativeLayout titleBar;
	/**
	 * These equal view ids in the layout and are matched against the button argument of
	 * setButtonClickListener, setButtonText and setButtonVisible; any other value makes those
	 * methods do nothing. Middle maps to the bar's OK button, left to cancel, right to option.
	 */
	public static final int BUTTON_MIDDLE = R.id.common_btn_middle, BUTTON_LEFT = R.id.common_btn_left, BUTTON_RIGHT = R.id.common_btn_right;
	
	private Context context;
	public CommonDialog(Context context) {
		super(context, R.style.common_dialog);
		setContentView(R.layout.common_dialog);
		setCanceledOnTouchOutside(false);
		
		// Must be assigned before initViews, which reads the night-mode title color through this
		// field.
		this.context = context;
		initViews();
	}
	
	public CommonDialog(Context context, CharSequence title, CharSequence content) {
		this(context);
		titleText.setText(title);
		contentText.setText(content);
	}
	
	public CommonDialog(Context context, int titleId, int contentId) {
		this(context);
		// A zero id leaves that text as the layout defines it, since 0 is never a valid resource
		// id.
		if (titleId != 0)
			titleText.setText(context.getString(titleId));
		if (contentId != 0)
			contentText.setText(context.getString(contentId));
	}
	
	/**
	 * Clears the container and inflates layoutId with the container as parent, so the new views
	 * are attached and their layout params are resolved against the container.
	 */
	private void replaceWithLayout(ViewGroup container, int layoutId) {
		container.removeAllViews();
		getLayoutInflater().inflate(layoutId, container);
	}
	
	/**
	 * The view must not already have a parent, or addView throws IllegalStateException.
	 */
	private void replaceWithView(ViewGroup container, View view) {
		container.removeAllViews();
		container.addView(view);
	}
	
	private void initViews() {
		titleText = findViewById(R.id.common_txt_title);
		contentText = findViewById(R.id.common_txt_content);
		descText = findViewById(R.id.common_txt_desc);
		titleLeftButton = findViewById(R.id.common_img_title_left);
		titleRightButton = findViewById(R.id.common_img_title_right);
		titleBar = findViewById(R.id.common_ll_title_bar);
		contentLayout = findViewById(R.id.common_ll_content);
		bottomLayout = findViewById(R.id.common_ll_bottom);
		bottomBar = findViewById(R.id.common_btn_bar);
		
		// Default close behaviour: each of these four buttons dismisses the dialog until a setter
		// below installs a different listener.
		titleRightButton.setOnClickListener(dismissListener);
		bottomBar.getButtonOK().setOnClickListener(dismissListener);
		bottomBar.getButtonCancel().setOnClickListener(dismissListener);
		bottomBar.getButtonOption().setOnClickListener(dismissListener);

		// Night mode is checked once here, so switching modes later does not restyle an existing
		// dialog.
		if (ConfigManager.getInstance().getNightMode()) {
			findViewById(R.id.common_ll_content_parent).setBackgroundResource(R.color.night_black_26);
			titleText.setTextColor(context.getResources().getColor(R.color.night_black_22));
		}
	}
	
	private final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
	
	/**
	 * Replaces the default dismiss listener, so the dialog stays open after the click unless the
	 * listener dismisses it.
	 */
	public void setButtonClickListener(int button, View.OnClickListener listener) {
		if (button == BUTTON_MIDDLE)
			bottomBar.getButtonOK().setOnClickListener(listener);
		else if (button == BUTTON_LEFT)
			bottomBar.getButtonCancel().setOnClickListener(listener);
		else if (button == BUTTON_RIGHT)
			bottomBar.getButtonOption().setOnClickListener(listener);
	}
	
	public void setButtonText(int button, int textId) {
		if (button == BUTTON_MIDDLE) {
			bottomBar.getButtonOK().setText(textId);
		} else if (button == BUTTON_LEFT) {
			bottomBar.getButtonCancel().setText(textId);
		} else if (button == BUTTON_RIGHT) {
			bottomBar.getButtonOption().setText(textId);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
	 */
	public void setButtonVisible(int button, boolean visible) {
		if (button == BUTTON_MIDDLE) {
			bottomBar.getButtonOK().setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (button == BUTTON_LEFT) {
			bottomBar.getButtonCancel().setVisibility(visible ? View.VISIBLE : View.GONE);
		} else if (button == BUTTON_RIGHT) {
			bottomBar.getButtonOption().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
	
	public void hideContentText() {
		contentText.setVisibility(View.GONE);
	}
	
	/**
	 * Removes everything in the content area, including views added earlier by addContentView or
	 * inflateContent, then inflates the layout.
	 */
	public void setContentLayout(int layoutId) {
		replaceWithLayout(contentLayout, layoutId);
	}
	
	public void setContentBody(View view) {
		replaceWithView(contentLayout, view);
	}
	
	/**
	 * The mask is applied when text is set, so call this before setContentText for links to be
	 * detected.
	 */
	public void setContentAutoLinkMask(int mask) {
		contentText.setAutoLinkMask(mask);
	}
	
	public CommonDialog setContentText(CharSequence text) {
		contentText.setText(text);
		return this;
	}
	
	public CommonDialog setContentText(int id) {
		return setContentText(getContext().getString(id));
	}

	public CommonDialog setDescText(String text){
		descText.setVisibility(View.VISIBLE);
		descText.setText(text);
		return  this;
	}
	public CommonDialog setDescTextColor(int color){
		descText.setTextColor(color);
		return this;
	}
	public void setMode(int mode) {
		this.mode = mode;
	}
	
	/**
	 * LinkMovementMethod is needed for clickable spans in the builder to react to taps;
	 * setContentText does not set it.
	 */
	public CommonDialog setContentSpannable(SpannableStringBuilder builder) {
		contentText.setText(builder);
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
		return this;
	}
	
	public void hideBottomLayout() {
		bottomLayout.setVisibility(View.GONE);
	}
	
	/** 将标题栏高度缩为 20dp */
	public void shrinkTitleBar() {
		// The cast requires the title bar's parent to be a LinearLayout, otherwise it throws
		// ClassCastException.
		LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
		p.height = DensityUtils.dp2px(getContext(), 20);
		titleBar.setLayoutParams(p);
	}
	
	public void setTitleBarLayout(int layoutId) {
		replaceWithLayout(titleBar, layoutId);
	}
	
	/**
	 * Calls super so the window title also holds the text, then shows it in the layout's title
	 * view.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		titleText.setText(title);
	}
	
	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getText(titleId));
	}
	
	public void setTitleBarView(View view) {
		replaceWithView(titleBar, view);
	}
	
	/**
	 * Replaces whatever child is first in the content parent with a 154 dp image on a colored
	 * background, so calling it again replaces the previous header image rather than stacking
	 * another.
	 */
	public void setHeaderImage(int color, int resId) {
		ViewGroup root = findViewById(R.id.common_ll_content_parent);
		root.removeViewAt(0);
		
		ImageView image = new ImageView(getContext());
		image.setImageResource(resId);
		image.setScaleType(ImageView.ScaleType.CENTER);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DensityUtils.dp2px(getContext(), 154));
		image.setLayoutParams(params);
		// Margins are set on the params object the image already holds, so the 10 dp bottom gap
		// still takes effect.
		params.setMargins(0, 0, 0, DensityUtils.dp2px(getContext(), 10));
		
		GradientDrawable roundRect = new GradientDrawable();
		roundRect.setColor(color);
		float radius = getContext().getResources().getDimension(R.dimen.common_dialog_bg_radius);
		// Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the two top corners are rounded.
		roundRect.setCornerRadii(new float[]{radius, radius, radius, radius, 0.0f, 0.0f, 0.0f, 0.0f});  
		image.setBackgroundDrawable(roundRect);
		
		root.addView(image, 0);
	}
	
	public View inflateContent(int layoutId) {
		// Inflating with a null parent drops the root's XML layout params, so contentLayout's
		// default params apply; the view is appended, not replacing earlier content.
		View v = getLayoutInflater().inflate(layoutId, null);
		contentLayout.addView(v);
		return v;
	}

	public void addContentView(View view) {
		contentLayout.addView(view);
	}

	public ImageButton getTitleRightButton() {
		return titleRightButton;
	}
	
	public ImageButton getTitleLeftButton() {
		return titleLeftButton;
	}
	
	/**
	 * The left button is the bar's cancel button; the listener replaces its default dismiss.
	 */
	public CommonDialog setLeftButton(String text, View.OnClickListener listener) {
		bottomBar.getButtonCancel().setText(text);
		bottomBar.getButtonCancel().setOnClickListener(listener);
		return this;
	}
	public CommonDialog setLeftButtonListener(View.OnClickListener listener) {
		bottomBar.getButtonCancel().setOnClickListener(listener);
		return this;
	}
	
	public CommonDialog setLeftButtonText(int resId) {
		return setLeftButtonText(getContext().getString(resId));
	}
	
	public CommonDialog setLeftButtonText(CharSequence text) {
		bottomBar.getButtonCancel().setText(text);
		return this;
	}
	
	public CommonDialog setOkButton(String text, View.OnClickListener listener) {
		bottomBar.getButtonOK().setText(text);
		bottomBar.getButtonOK().setOnClickListener(listener);
		return this;
	}
	
	public CommonDialog setOkButtonListener(View.OnClickListener listener) {
		bottomBar.getButtonOK().setOnClickListener(listener);
		return this;
	}
	
	public CommonDialog setOkButtonText(CharSequence text) {
		bottomBar.getButtonOK().setText(text);
		return this;
	}
	
	public CommonDialog setOkButtonText(int resId) {
		return setOkButtonText(getContext().getString(resId));
	}
	
	/**
	 * The option setters also make the option button visible, unlike setButtonText and
	 * setButtonClickListener with BUTTON_RIGHT.
	 */
	public CommonDialog setOptionButton(String text, View.OnClickListener listener) {
		bottomBar.getButtonOption().setVisibility(View.VISIBLE);
		bottomBar.getButtonOption().setText(text);
		bottomBar.getButtonOption().setOnClickListener(listener);
		return this;
	}
	
	public CommonDialog setOptionButtonListener(View.OnClickListener listener) {
		bottomBar.getButtonOption().setVisibility(View.VISIBLE);
		bottomBar.getButtonOption().setOnClickListener(listener);
		return this;
	}
	
	public CommonDialog setOptionButtonText(CharSequence text) {
		bottomBar.getButtonOption().setVisibility(View.VISIBLE);
		bottomBar.getButtonOption().setText(text);
		return this;
	}
	
	public CommonDialog setOptionButtonText(int resId) {
		return setOptionButtonText(getContext().getString(resId));
	}
	
	public CommonBottomBar2 getBottomBar() {
		return bottomBar;
	}
	
	public void setBottomLayout(int layoutId) {
		replaceWithLayout(bottomLayout, layoutId);
	}
	
	public void setBottomView(View view) {
		replaceWithView(bottomLayout, view);
	}
	
	public int getMode() {
		return mode;
	}
	
}
