/*
 * Shows a slide-up panel of six colour buttons for choosing the eye mode, each button drawn with a
 * round coloured dot above its label. initViews must run once before show and hide do anything,
 * since both check the inflated layout and use the panel it finds. The dot matching the stored
 * mode gets a blue outline, and onClick moves that outline to the chosen dot. onClick also turns
 * night mode off if it is on and hands the mode number to the callback. Mode numbers map 1
 * default, 2 pink, 3 yellow, 4 green, 5 pea green, 6 blue, both in dotDrawable and in the switch
 * in initViews.
 */
package com.ellelio.browser.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

public class EyeMenu implements View.OnClickListener {
	/**
	 * Root of the inflated stub; it stays null until initViews runs, and show, hide and isShowing
	 * do nothing or report false while it is null.
	 */
	private View eyeLayout;
	private TextView defaultButton;
	private TextView pinkButton;
	private TextView yellowButton;
	private TextView blueButton;
	private TextView greenButton;
	private TextView peaGreenButton;

	/**
	 * Kept as fields so onClick can restyle the outlines later without rebuilding the button
	 * drawables.
	 */
	private GradientDrawable defaultDot;
	private GradientDrawable pinkDot;
	private GradientDrawable yellowDot;
	private GradientDrawable blueDot;
	private GradientDrawable greenDot;
	private GradientDrawable peaGreenDot;

	private View eyePanelView;

	/**
	 * Loaded on first use and reused by every later show or hide.
	 */
	private Animation showAnimation;
	private Animation hideAnimation;

	private Activity activity;
	private BrowserMenuListener callback;
	private NoImageTypeMenu noImgMenu;

	public EyeMenu(Activity activity, BrowserMenuListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Maps a stored eye mode to its dot; any value outside 1 to 6, including 0, falls back to the
	 * default dot, so onClick always has a drawable to restyle.
	 */
	private GradientDrawable dotDrawable(int flag) {
		switch (flag) {
			case 1:
				return defaultDot;
			case 2:
				return pinkDot;
			case 3:
				return yellowDot;
			case 4:
				return greenDot;
			case 5:
				return peaGreenDot;
			case 6:
				return blueDot;
			default:
				return defaultDot;
		}
	}

	/**
	 * 上报统计
	 */
	private void reportClick(String clickKey) {
		// Sends event "a54" with the given label under "click_key".
		Map<String, String> map = new HashMap<>();
		map.put("click_key", clickKey);
		StatisticsReporter.onEventWithParams("a54", map);
	}

	/**
	 * Read on every show, so the panel picks up night-mode changes made while it was hidden.
	 */
	private void applyNightBackground() {
		if (ConfigManager.getInstance().getNightMode()) {
			eyePanelView.setBackgroundResource(R.color.night_black_26);
		} else {
			eyePanelView.setBackgroundResource(R.color.white);
		}
	}

	/**
	 * The layout is set to GONE only when the slide-out ends, so it stays visible and shown while
	 * the animation plays.
	 */
	public void hide() {
		if (eyeLayout != null) {
			if (hideAnimation == null) {
				hideAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.menu_slide_out_to_bottom);
			}
			eyePanelView.startAnimation(hideAnimation);
			// The listener is attached after startAnimation; it still gets onAnimationEnd because
			// that fires on a later frame.
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					eyeLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	/**
	 * Builds the same round dot for each of the six buttons, then outlines the one for the stored
	 * mode; it must run once before show, because eyePanelView is only assigned at its end.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public void initViews() {
		eyeLayout = ((ViewStub) activity
				.findViewById(R.id.eye_layout)).inflate();
		// The stub is inflated now but kept hidden until show is called.
		eyeLayout.setVisibility(View.GONE);

		defaultButton = eyeLayout.findViewById(
				R.id.btn_eye_default);
		defaultButton.setOnClickListener(this);
		defaultDot = new GradientDrawable();
		defaultDot.setShape(GradientDrawable.OVAL);
		defaultDot.setColor(activity.getResources().getColor(R.color.eye_color_default));
		// setSize gives the intrinsic size, but setCompoundDrawables draws with the bounds set
		// next, so the dot appears 40dp square.
		defaultDot.setSize(40, 40);
		defaultDot.setBounds(0,
				0,
				DensityUtils.dp2px(activity, 40.0F),
				DensityUtils.dp2px(activity, 40.0F));
		// setCompoundDrawables, unlike the IntrinsicBounds variant, uses the bounds just set, so
		// those bounds must be set before this call.
		defaultButton.setCompoundDrawables(null, defaultDot, null, null);

		pinkButton = eyeLayout.findViewById(
				R.id.btn_eye_pink);
		pinkButton.setOnClickListener(this);
		pinkDot = new GradientDrawable();
		pinkDot.setShape(GradientDrawable.OVAL);
		pinkDot.setColor(activity.getResources().getColor(R.color.eye_color_pink));
		pinkDot.setSize(40, 40);
		pinkDot.setBounds(0,
				0,
				DensityUtils.dp2px(activity, 40.0F),
				DensityUtils.dp2px(activity, 40.0F));
		pinkButton.setCompoundDrawables(null, pinkDot, null, null);

		yellowButton = eyeLayout.findViewById(
				R.id.btn_eye_yellow);
		yellowButton.setOnClickListener(this);
		yellowDot = new GradientDrawable();
		yellowDot.setShape(GradientDrawable.OVAL);
		yellowDot.setColor(activity.getResources().getColor(R.color.eye_color_yellow));
		yellowDot.setSize(40, 40);
		yellowDot.setBounds(0,
				0,
				DensityUtils.dp2px(activity, 40.0F),
				DensityUtils.dp2px(activity, 40.0F));
		yellowButton.setCompoundDrawables(null, yellowDot, null, null);

		blueButton = eyeLayout.findViewById(
				R.id.btn_eye_blue);
		blueButton.setOnClickListener(this);
		blueDot = new GradientDrawable();
		blueDot.setShape(GradientDrawable.OVAL);
		blueDot.setColor(activity.getResources().getColor(R.color.eye_color_blue));
		blueDot.setSize(40, 40);
		blueDot.setBounds(0,
				0,
				DensityUtils.dp2px(activity, 40.0F),
				DensityUtils.dp2px(activity, 40.0F));
		blueButton.setCompoundDrawables(null, blueDot, null, null);

		greenButton = eyeLayout.findViewById(
				R.id.btn_eye_green);
		greenButton.setOnClickListener(this);
		greenDot = new GradientDrawable();
		greenDot.setShape(GradientDrawable.OVAL);
		greenDot.setColor(activity.getResources().getColor(R.color.eye_color_green));
		greenDot.setSize(40, 40);
		greenDot.setBounds(0,
				0,
				DensityUtils.dp2px(activity, 40.0F),
				DensityUtils.dp2px(activity, 40.0F));
		greenButton.setCompoundDrawables(null, greenDot, null, null);

		peaGreenButton = eyeLayout.findViewById(
				R.id.btn_eye_peagreen);
		peaGreenButton.setOnClickListener(this);
		peaGreenDot = new GradientDrawable();
		peaGreenDot.setShape(GradientDrawable.OVAL);
		peaGreenDot.setColor(activity.getResources().getColor(R.color.eye_color_peagreen));
		peaGreenDot.setSize(40, 40);
		peaGreenDot.setBounds(0,
				0,
				DensityUtils.dp2px(activity, 40.0F),
				DensityUtils.dp2px(activity, 40.0F));
		peaGreenButton.setCompoundDrawables(null, peaGreenDot, null, null);

		// Mode 0 and unknown values leave every dot without an outline; modes 1 to 6 outline the
		// matching dot with a 1px blue stroke.
		switch (ConfigManager.getInstance().getEyeMode()) {
			case 0:
				break;
			case 1:
				defaultDot.setStroke(1, Color.BLUE);
				break;
			case 2:
				pinkDot.setStroke(1, Color.BLUE);
				break;
			case 3:
				yellowDot.setStroke(1, Color.BLUE);
				break;
			case 4:
				greenDot.setStroke(1, Color.BLUE);
				break;
			case 5:
				peaGreenDot.setStroke(1, Color.BLUE);
				break;
			case 6:
				blueDot.setStroke(1, Color.BLUE);
				break;
			default:
				break;
		}

		// A tap on the root view closes the menu through the root_eye_view branch of onClick.
		eyeLayout.findViewById(R.id.root_eye_view).setOnClickListener(this);
		eyePanelView = eyeLayout.findViewById(R.id.ll_eye);
	}

	/**
	 * isShown is true only if the layout and all its ancestors are visible, so this is already
	 * false while a slide-out is pending only after it sets GONE.
	 */
	public boolean isShowing() {
		return (eyeLayout != null && eyeLayout.isShown());
	}

	/**
	 * Makes the layout visible before starting the slide-in so the animation is drawn.
	 */
	public void show() {
		if (eyeLayout != null) {
			eyeLayout.setVisibility(View.VISIBLE);
			if (showAnimation == null) {
				showAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.menu_slide_in_from_bottom);
			}
			eyePanelView.startAnimation(showAnimation);

			applyNightBackground();
		}
	}

	/**
	 * Each colour branch hides the menu, swaps the outline, turns off night mode if on, then
	 * reports the new mode; the root view branch only hides.
	 */
	@Override
	public void onClick(final View v) {
		// Read once before any branch runs, so it is the mode in force before this tap. Example:
		// stored mode 3 and a tap on pink turns the yellow dot's stroke white and the pink dot's
		// stroke blue, then setEyeMode(2) is called.
		int eyeMode = ConfigManager.getInstance().getEyeMode();
		switch (v.getId()) {
			case R.id.root_eye_view:
				hide();
				break;
			case R.id.btn_eye_default:
				hide();
				// Skipped when the tapped colour is already the current one, so its blue outline
				// is not overwritten. From mode 0 dotDrawable returns the default dot, which is
				// whitened and, when default is the tapped colour, set blue right after.
				if (eyeMode != 1) {
					dotDrawable(eyeMode).setStroke(1, Color.WHITE);
					defaultDot.setStroke(1, Color.BLUE);
				}
				// toggleNightMode is called only while night mode is on, so night mode is turned
				// off before the colour is applied and never switched on from here.
				if (ConfigManager.getInstance().getNightMode()) {
					callback.toggleNightMode();
				}
				callback.setEyeMode(1);
				break;
			case R.id.btn_eye_pink:
				hide();
				if (eyeMode != 2) {
					dotDrawable(eyeMode).setStroke(1, Color.WHITE);
					pinkDot.setStroke(1, Color.BLUE);
				}
				if (ConfigManager.getInstance().getNightMode()) {
					callback.toggleNightMode();
				}
				callback.setEyeMode(2);
				break;
			case R.id.btn_eye_yellow:
				hide();
				if (eyeMode != 3) {
					dotDrawable(eyeMode).setStroke(1, Color.WHITE);
					yellowDot.setStroke(1, Color.BLUE);
				}
				if (ConfigManager.getInstance().getNightMode()) {
					callback.toggleNightMode();
				}
				callback.setEyeMode(3);
				break;
			case R.id.btn_eye_green:
				hide();
				if (eyeMode != 4) {
					dotDrawable(eyeMode).setStroke(1, Color.WHITE);
					greenDot.setStroke(1, Color.BLUE);
				}
				if (ConfigManager.getInstance().getNightMode()) {
					callback.toggleNightMode();
				}
				callback.setEyeMode(4);
				break;
			case R.id.btn_eye_peagreen:
				hide();
				if (eyeMode != 5) {
					dotDrawable(eyeMode).setStroke(1, Color.WHITE);
					peaGreenDot.setStroke(1, Color.BLUE);
				}
				if (ConfigManager.getInstance().getNightMode()) {
					callback.toggleNightMode();
				}
				callback.setEyeMode(5);
				break;
			case R.id.btn_eye_blue:
				hide();
				if (eyeMode != 6) {
					dotDrawable(eyeMode).setStroke(1, Color.WHITE);
					blueDot.setStroke(1, Color.BLUE);
				}
				if (ConfigManager.getInstance().getNightMode()) {
					callback.toggleNightMode();
				}
				callback.setEyeMode(6);
				break;
			default:
				break;
		}
	}
}
