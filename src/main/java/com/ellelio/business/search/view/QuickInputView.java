package com.ellelio.business.search.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.impl.BigScreenController;
import com.ellelio.browser.listener.PreferenceWriter;
import com.ellelio.browser.listener.QuickInputController;
import com.ellelio.browser.listener.SheetController;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.utils.DensityUtils;

public class QuickInputView extends RelativeLayout implements
		QuickInputController, View.OnClickListener, PreferenceWriter, View.OnTouchListener {

	/**
	 * Receives the text of the clicked key; onClick calls it only when a listener is set and the
	 * key id is known.
	 */
	public static interface InputListener {
		void onTextInput(String text);
	}

	private TextView wwwView;
	private TextView dotView;
	private TextView comView;
	private TextView cnView;
	private TextView slashView;
	private InputListener listener;
	/**
	 * Set on each down and cleared for good once a move leaves the slop, so handleUp clicks only
	 * for touches that never moved far.
	 */
	private boolean pressing = false;

	/**
	 * downX and downY move to the latest point once the slop is exceeded, while startX stays at
	 * the down point and is the only base for swipe distance.
	 */
	private float downX;
	private float startX;
	private float downY;
	/**
	 * Cleared when a swipe changes the mode, so one gesture changes it at most once.
	 */
	private boolean swipeActive;
	private static final float SWIPE_THRESHOLD_DP = 100;
	private static final int TOUCH_SLOP_DP = 20;
	private View pressedView;
	private View leftLayout;
	private View middleLayout;
	private View rightLayout;
	private Activity activity;
	/**
	 * The swipe code reads and writes the modes 0, 1 and 2 through this controller's state.
	 */
	private SheetController toolbarPresenter = new BigScreenController();
	private View touchView;

	public QuickInputView(Context context) {
		this(context, null);
	}

	public QuickInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Any context that is not an Activity makes this cast throw ClassCastException.
		activity = (Activity) context;
		initLayout();
	}

	/**
	 * Only X is tested. Each key spans its own x plus leftLayout's width, for its width, with
	 * exclusive bounds, and the first match wins. Example: leftLayout 40 wide and dotView at x 100
	 * with width 60 gives dotView for X strictly between 140 and 200. An X on an edge or between
	 * keys gives null.
	 */
	private View viewAtX(float downX2) {
		if (downX2 > leftLayout.getWidth() + wwwView.getX() &&
				downX2 < leftLayout.getWidth() + wwwView.getX()
						+ wwwView.getWidth()) {
			return wwwView;
		} else if (downX2 > leftLayout.getWidth() + dotView.getX()
				&& downX2 < leftLayout.getWidth() + dotView.getX()
						+ dotView.getWidth()) {
			return dotView;
		} else if (downX2 > leftLayout.getWidth() + comView.getX()
				&& downX2 < leftLayout.getWidth() + comView.getX()
						+ comView.getWidth()) {
			return comView;
		} else if (downX2 > leftLayout.getWidth() + cnView.getX()
				&& downX2 < leftLayout.getWidth() + cnView.getX()
						+ cnView.getWidth()) {
			return cnView;
		} else if (downX2 > leftLayout.getWidth() + slashView.getX()
				&& downX2 < leftLayout.getWidth() + slashView.getX()
						+ slashView.getWidth()) {
			return slashView;
		} else {
			return null;
		}
	}

	private void handleDown(MotionEvent e) {
		downX = e.getX();
		downY = e.getY();
		swipeActive = true;
		startX = downX;
		pressing = true;
		// A disabled key is remembered but not highlighted.
		pressedView = viewAtX(startX);
		if (null != pressedView && pressedView.isEnabled()) {
			pressedView.setPressed(true);
		}
	}

	/**
	 * Returns true while the touch stays inside the slop, which keeps the gesture as a possible
	 * click. Outside the slop it cancels the press and returns true only when a swipe changes the
	 * mode.
	 */
	private boolean handleMove(MotionEvent e) {
		final float x = e.getX();
		final float y = e.getY();
		// check drag
		if (pressing
				&& Math.abs(downX - x) < DensityUtils.dp2px(getContext(), TOUCH_SLOP_DP)
				&& Math.abs(downY - y) < DensityUtils
						.dp2px(getContext(), TOUCH_SLOP_DP)) {
			pressing = true;
			return true;
		} else {
			// cancel input
			pressing = false;
			if (null != pressedView && pressedView.isEnabled()) {
				pressedView.setPressed(false);
			}

			// Swipe distance is measured from startX, so moving these points does not shift the
			// swipe threshold.
			downX = x; // update point
			downY = y;
			if (swipeActive) {
				// A right swipe maps state 0 to mode 2 and state 1 to mode 0. A left swipe maps
				// state 0 to mode 1 and state 2 to mode 0. Other combinations keep swipeActive set
				// and return false. Example: with startX 300 and dp2px(100) = 300, a right swipe
				// fires once X exceeds 600.
				if (e.getX() > startX + DensityUtils.dp2px(getContext(), SWIPE_THRESHOLD_DP)) {
					if (toolbarPresenter.getState() == 0) {
						ConfigManager.getInstance().setBookmarkHistory(2);
						swipeActive = false;
						return true;
					} else if (toolbarPresenter.getState() == 1) {
						ConfigManager.getInstance().setBookmarkHistory(0);
						swipeActive = false;
						return true;
					}
				} else if (e.getX() < startX - DensityUtils.dp2px(getContext(), SWIPE_THRESHOLD_DP)) {
					if (toolbarPresenter.getState() == 0) {
						ConfigManager.getInstance().setBookmarkHistory(1);
						swipeActive = false;
						return true;
					} else if (toolbarPresenter.getState() == 2) {
						ConfigManager.getInstance().setBookmarkHistory(0);
						swipeActive = false;
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Clicks the key under the release point, which may differ from the key first pressed. Returns
	 * true whenever the press survived, even if no enabled key is there.
	 */
	private boolean handleUp(MotionEvent e) {
		// performClick
		if (pressing) {
			final View v = viewAtX(e.getX());

			if (null != v && v.isEnabled()) {
				// performClick reaches onClick through the listener set in bindListeners.
				v.performClick();
				pressing = false;
				if (null != pressedView && pressedView.isEnabled()) {
					pressedView.setPressed(false);
				}
			}
			return true;
		}
		return false;

	}

	/**
	 * findViews must run before initState and bindListeners, because both of them use the fields
	 * it fills.
	 */
	private void initLayout() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_quick_input,
				this); // 把xml解析成View 作为自己的子View
		findViews();
		initState();
		bindListeners();
	}

	private void initState() {
		int mState = ConfigManager.getInstance().getBookmarkHistory();
		// The controller is attached to its three layouts before it gets a state.
		toolbarPresenter.attach(activity, leftLayout, middleLayout, rightLayout);
		toolbarPresenter.setState(mState);
	}

	private void bindListeners() {
		wwwView.setOnClickListener(this);
		dotView.setOnClickListener(this);
		comView.setOnClickListener(this);
		cnView.setOnClickListener(this);
		slashView.setOnClickListener(this);
		ConfigManager.getInstance().addListener(this);
		
		// Every click and swipe starts here, since onTouch drives the gesture handlers.
		touchView.setOnTouchListener(this);
	}

	private void findViews() {
		leftLayout = findViewById(R.id.left_layout);
		middleLayout = findViewById(R.id.middle_layout);
		rightLayout = findViewById(R.id.right_layout);
		wwwView = findViewById(R.id.www);
		dotView = findViewById(R.id.dot);
		comView = findViewById(R.id.com);
		cnView = findViewById(R.id.cn);
		slashView = findViewById(R.id.slash);
		touchView =  findViewById(R.id.touch_view);
	}

	@Override
	public void hide() {
		toolbarPresenter.expand();
	}

	@Override
	public void setOnSelectListener(InputListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the key "TOOLBAR_POS" changes anything, and a null key throws NullPointerException.
	 */
	@Override
	public void putIntPref(String key, int value) {
		if (key.equals("TOOLBAR_POS")) {
			toolbarPresenter.setState(value);
		}
	}

	@Override
	public void clearInput() {
		// Any running animation is cleared before the view is made visible.
		clearAnimation();
		Animation showAnim = new AlphaAnimation(0.0f, 1.0f);
		showAnim.setDuration(500);
		showAnim.setStartOffset(150);
		setVisibility(View.VISIBLE);
	}

	@Override
	public int getTopMargin() {
		// Throws ClassCastException unless the parent gave RelativeLayout.LayoutParams.
		return ((RelativeLayout.LayoutParams) getLayoutParams()).topMargin;
	}

	@Override
	public void onClick(View v) {
		String text = null;
		// An unlisted id leaves text null, so nothing is sent.
		switch (v.getId()) {
		case R.id.www:
			text = "www.";
			break;
		case R.id.dot:
			text = ".";
			break;
		case R.id.com:
			text = ".com";
			break;
		case R.id.slash:
			text = "/";
			break;
		case R.id.cn:
			text = ".cn";
			break;
		}
		if (listener != null && text != null) {
			listener.onTextInput(text);
		}
	}

	@Override
	public boolean onTouch( View v, MotionEvent event ) {
		// Only exact DOWN, MOVE and UP codes are handled; CANCEL and pointer actions return false.
		// Returning true on DOWN is what makes later events of the gesture reach this listener.
		final int actionCode = event.getAction();
		boolean result = false;
		
		switch (actionCode) {
		case MotionEvent.ACTION_DOWN:
			handleDown(event);
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:
			result = handleMove(event);
			break;
		case MotionEvent.ACTION_UP:
			result = handleUp(event);
			break;
		}
		return result;
	}

	/**
	 * String and boolean preferences are ignored here; only putIntPref acts.
	 */
	@Override
	public void putStringPref( String key, String value ) {
	}

	@Override
	public void putBoolPref( String key, boolean value ) {
	}

	/**
	 * Swaps the backgrounds of five divider lines and the five keys between the night and day
	 * resources.
	 */
	public void setNightMode( boolean nightMode ) {
		if (nightMode) {
			findViewById(R.id.qi_line1).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.qi_line2).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.qi_line3).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.qi_line4).setBackgroundResource(R.color.night_black_25);
			findViewById(R.id.qi_line5).setBackgroundResource(R.color.night_black_25);
			wwwView.setBackgroundResource(R.drawable.keyboard_bg_selector_nightmode);
			dotView.setBackgroundResource(R.drawable.keyboard_bg_selector_nightmode);
			comView.setBackgroundResource(R.drawable.keyboard_bg_selector_nightmode);
			slashView.setBackgroundResource(R.drawable.keyboard_bg_selector_nightmode);
			cnView.setBackgroundResource(R.drawable.keyboard_bg_selector_nightmode);
		} else {
			findViewById(R.id.qi_line1).setBackgroundResource(R.color.common_grey_color2);
			findViewById(R.id.qi_line2).setBackgroundResource(R.color.common_grey_color2);
			findViewById(R.id.qi_line3).setBackgroundResource(R.color.common_grey_color2);
			findViewById(R.id.qi_line4).setBackgroundResource(R.color.common_grey_color2);
			findViewById(R.id.qi_line5).setBackgroundResource(R.color.common_grey_color2);
			wwwView.setBackgroundResource(R.drawable.keyboard_bg_selector);
			dotView.setBackgroundResource(R.drawable.keyboard_bg_selector);
			comView.setBackgroundResource(R.drawable.keyboard_bg_selector);
			slashView.setBackgroundResource(R.drawable.keyboard_bg_selector);
			cnView.setBackgroundResource(R.drawable.keyboard_bg_selector);
		}
	}

	@Override
	public void setTopMargin( int margin ) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.topMargin = margin;
		// The params are set again so the new margin takes effect in layout.
		setLayoutParams( params );
	}

}
