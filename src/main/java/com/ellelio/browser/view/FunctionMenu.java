/*
 * Runs the browser's bottom function panel, whose buttons toggle no-image mode, full screen and
 * orientation lock, open a paint screen from a screen capture, and open the eye-mode menu. Both
 * sub-menus, NoImageTypeMenu and EyeMenu, are created and inflated only on the first tap that
 * needs them, then reused. hide closes this panel and whichever sub-menus exist, and isShowing
 * reports true while any of the three is shown. Button icons are reloaded from ConfigManager by
 * refreshState in initViews and on each show, and initViews must be called before show. Most
 * button taps first hide the panel and then act on the shared ConfigManager state.
 */
package com.ellelio.browser.view;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.cropedit.CropEditActivity;
import com.ellelio.browser.cropedit.CropEditHelper;
import com.ellelio.browser.listener.BrowserMenuListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.stats.StatisticsReporter;
import com.ellelio.browser.utils.BitmapLoader;
import com.ellelio.browser.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class FunctionMenu implements View.OnClickListener {

	private TextView noImgButton;
	private TextView fullscreenButton;
	private TextView screenLockButton;
	private TextView paintButton;

	private View functionLayout;
	private View functionPanel;

	/**
	 * Null until the matching button is first tapped; hide and isShowing check for null before
	 * using them.
	 */
	private NoImageTypeMenu noImgMenu;
	private EyeMenu eyeMenu;

	private Animation showAnimation;
	private Animation hideAnimation;

	private Activity activity;
	private BrowserMenuListener callback;

	public FunctionMenu(Activity activity, BrowserMenuListener callback) {
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * 刷新状态(图标)
	 */
	private void refreshState() {
		// Image mode 0 counts as no-image off; any other value selects the no-image icon for the
		// checked state.
		setNoImgIcon(ConfigManager.getInstance().getImageMode() != 0);
		setFullscreenIcon(ConfigManager.getInstance().isFullScreen());
		setScreenLockIcon(ConfigManager.getInstance().isScreenLock());
	}

	/**
	 * 上报统计
	 */
	private void reportClick(String clickKey) {
		// Sends event "a54" with the given label under "click_key"; only the no-image branch of
		// onClick calls it.
		Map<String, String> map = new HashMap<>();
		map.put("click_key", clickKey);
		StatisticsReporter.onEventWithParams("a54", map);
	}

	private void applyNightBackground() {
		if (ConfigManager.getInstance().getNightMode()) {
			functionPanel.setBackgroundResource(R.color.night_black_26);
		} else {
			functionPanel.setBackgroundResource(R.color.white);
		}
	}

	/**
	 * 隐藏菜单
	 */
	public void hide() {
		// Slides the panel out and sets GONE when the animation ends; the sub-menus are hidden
		// below even when this layout was never inflated.
		if (functionLayout != null) {
			if (hideAnimation == null) {
				hideAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.menu_slide_out_to_bottom);
			}
			functionPanel.startAnimation(hideAnimation);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					functionLayout.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}

		// Closing the panel also closes any open sub-menu, so one hide call clears the whole menu
		// stack.
		if (eyeMenu != null) {
			eyeMenu.hide();
		}

		if (noImgMenu != null) {
			noImgMenu.hideTypeMenu();
		}
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {
		// Inflates the stub once and keeps it hidden; fullscreenButton, noImgButton and
		// screenLockButton are only set here, so the set*Icon methods need this to run first.
		functionLayout = ((ViewStub) activity
				.findViewById(R.id.function_layout)).inflate();
		functionLayout.setVisibility(View.GONE);

		noImgButton = functionLayout.findViewById(R.id.btn_no_img_mode);
		fullscreenButton = functionLayout.findViewById(R.id.btn_fullscreen);
		screenLockButton = functionLayout.findViewById(R.id.btn_screen_lock);
		paintButton = functionLayout.findViewById(R.id.btn_paint);

		noImgButton.setOnClickListener(this);
		fullscreenButton.setOnClickListener(this);
		screenLockButton.setOnClickListener(this);
		paintButton.setOnClickListener(this);
		functionLayout.findViewById(R.id.root_function_view).setOnClickListener(this);
		functionLayout.findViewById(R.id.btn_eye).setOnClickListener(this);

		functionPanel = functionLayout.findViewById(R.id.ll_function);
		// The panel takes its own clicks, which fall to the default branch and do nothing, so a
		// tap inside it is not handled as a tap on the root view.
		functionPanel.setOnClickListener(this);

		refreshState();
	}

	/**
	 * 是否可见
	 */
	public boolean isShowing() {
		// Returns false only when this panel, the eye menu and the no-image type menu are all not
		// shown, with a null menu counting as not shown.
		if (functionLayout == null || !functionLayout.isShown()) {
			if (eyeMenu == null || !eyeMenu.isShowing()) {
				if (noImgMenu == null || !noImgMenu.isTypeMenuShown()) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 全屏图标改变
	 * @param isChecked 是否全屏
	 */
	public void setFullscreenIcon(boolean isChecked) {
		// A true argument selects the menu_fullscreen_off drawable and false selects
		// menu_fullscreen_on; the next two setters follow the same pattern.
		if (isChecked) {
			fullscreenButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.menu_fullscreen_off, 0, 0);
		} else {
			fullscreenButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.menu_fullscreen_on, 0, 0);
		}
	}

	/**
	 * 无图图标改变
	 * @param isChecked 是否无图
	 */
	public void setNoImgIcon(boolean isChecked) {
		if (isChecked) {
			noImgButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.menu_no_img_off, 0, 0);
		} else {
			noImgButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.menu_no_img_on, 0, 0);
		}
	}

	/**
	 * 锁屏图标改变
	 * @param isChecked 是否锁定
	 */
	public void setScreenLockIcon(boolean isChecked) {
		if (isChecked) {
			screenLockButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.menu_screen_lock_off, 0, 0);
		} else {
			screenLockButton.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.menu_screen_lock_on, 0, 0);
		}
	}

	/**
	 * 显示
	 */
	public void show() {
		if (functionLayout != null) {
			// Icons are refreshed before the panel becomes visible, so settings changed elsewhere
			// show up the next time it opens.
			refreshState();

			functionLayout.setVisibility(View.VISIBLE);
			if (showAnimation == null) {
				showAnimation = AnimationUtils.loadAnimation(activity,
						R.anim.menu_slide_in_from_bottom);
			}
			functionPanel.startAnimation(showAnimation);

			applyNightBackground();
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			// With image mode 0 the type menu is shown so a no-image type can be picked; with any
			// other mode it is reset to 0 at once and a toast confirms it.
			case R.id.btn_no_img_mode:  // 无图
				hide();
				if (noImgMenu == null) {
					noImgMenu = new NoImageTypeMenu(activity, callback);
					noImgMenu.inflateTypeMenu();
				}
				if (ConfigManager.getInstance().getImageMode() == 0) {
					noImgMenu.showTypeMenu();
				} else {
					callback.setImageMode(0);
					ToastHelper.getInstance().showResId(R.string.no_img_mode_off);
				}

				reportClick("无图模式");
				break;
			case R.id.btn_fullscreen:   // 全屏
				hide();
				// Flips the stored full-screen flag; the icon is updated on the next show through
				// refreshState.
				ConfigManager.getInstance().applyFullScreen(
						!ConfigManager.getInstance().isFullScreen());
				break;
			case R.id.btn_paint:    // 涂鸦
				// Hides the layout at once without the slide-out animation and without closing
				// sub-menus, then stores a fresh screen capture in CropEditHelper for
				// CropEditActivity, after calling recycle on the one held before.
				functionLayout.setVisibility(View.GONE);
				CropEditHelper.recycle();
				CropEditHelper.setBitmap(
						BitmapLoader.captureScreen(activity, true, true));
				Intent intentPaint = new Intent(activity, CropEditActivity.class);
				activity.startActivity(intentPaint);
				break;
			case R.id.btn_screen_lock:  // 锁定屏幕方向
				hide();
				// The value before the flip decides the branch. Example: unlocked (false) becomes
				// locked and forces portrait unless it is already requested; locked (true) becomes
				// unlocked and resets the orientation to unspecified.
				boolean isScreenLock = ConfigManager.getInstance().isScreenLock();
				ConfigManager.getInstance().applyScreenLock(!isScreenLock);
				if (!isScreenLock) {
					if (activity.getRequestedOrientation()
						!= ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
						activity.setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				} else {
					activity.setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				break;
			case R.id.btn_eye:
				hide();
				// Since hide ran first, the eye menu is only built and inflated on the first tap,
				// then shown; later taps reuse the same instance.
				if (eyeMenu == null) {
					eyeMenu = new EyeMenu(activity, callback);
					eyeMenu.initViews();
				}
				eyeMenu.show();
				break;
			// A tap on the root view outside the panel closes the panel and any open sub-menu.
			case R.id.root_function_view:
				hide();
				break;
			default:
				break;
		}
	}
}
