/*
 * Moves a back arrow and a forward arrow along with an edge swipe and, on release, either slides
 * the arrow back off-screen to cancel or across the screen to navigate. TabViewManager goBack or
 * goForward is called only when that slide ends. Gesture events are expected in the order down,
 * swipe updates, up: onGestureDown stores the start x that both release handlers compare against.
 * The setting getSlidingBackForward chooses the release rule: 1 judges by where the swipe started
 * and where it was released, and 2 judges by which arrow is showing and how far the finger
 * travelled. The first navigation in a process also adds a tip view whose buttons close it or open
 * settings.
 */
package com.ellelio.browser.impl;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.listener.GestureListener;
import com.ellelio.browser.manager.ConfigManager;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.setting.SettingActivity;
import com.ellelio.browser.stats.StatisticsReporter;

/**
 * 说明：滑动返回前进组件
 */

public class SlideNavController implements GestureListener, View.OnClickListener {
    private ImageView arrowBackView;
    private ImageView arrowForwardView;
    /**
     * Created only in showBottomTip, so these stay null until the first navigation by swipe.
     */
    private TextView tipText, settingText;
    /**
     * The tip view that onClick removes from bottomTipContainer.
     */
    private View bottomTipView;
    private View closeView;
    private Activity activity;

    /**
     * Written by onGestureDown and read by both release handlers to find the starting edge and the
     * travel distance.
     */
    private float touchStartX;
    private RelativeLayout bottomTipContainer;

    /**
     * Duration in milliseconds for a full-length slide; each animation scales it by the share of
     * distance still to cover, with 100 ms as the floor when the result is zero or negative.
     */
    private static final int BASE_ANIM_DURATION = 400;

    public SlideNavController(Activity activity) {
        this.activity = activity;
        /** 初始化视图 */
        arrowBackView = activity.findViewById(R.id.iv_arrow_back);
        arrowForwardView = activity.findViewById(R.id.iv_arrow_forward);
        arrowBackView.setVisibility(View.GONE);
        arrowForwardView.setVisibility(View.GONE);
        bottomTipContainer = activity.findViewById(R.id.rl_bottom_tip);
        // The arrows are GONE and have not been laid out yet, so they are measured by hand;
        // without this getMeasuredWidth would be 0 and the arrows would not be parked off-screen.
        this.measureView(arrowBackView);
        this.measureView(arrowForwardView);
        // Parks the back arrow just past the left edge and the forward arrow just past the right
        // edge.
        arrowBackView.setTranslationX(-arrowBackView.getMeasuredWidth());
        arrowForwardView.setTranslationX(AppConfig.screenWidth + arrowForwardView.getMeasuredWidth());

    }

    /**
     * After a configuration change (the screen width changes), a reset 600 ms later hides both
     * arrows and parks them again off the new screen edges.
     */
    @Override
    public void onConfigurationChanged() {
        /** 延时复位 */
        ThreadManager.postOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                arrowForwardView.setTranslationX(AppConfig.screenWidth);
                arrowForwardView.setVisibility(View.GONE);
                arrowBackView.setTranslationX(-arrowBackView.getMeasuredWidth());
                arrowBackView.setVisibility(View.GONE);
            }
        }, 600L);

    }

    @Override
    public void onSwipeBack(float x) {
        if (!arrowForwardView.isShown()) {
            arrowBackView.setVisibility(View.VISIBLE);
            // Shows x pixels of the back arrow: with a width of 120 and x = 50 the translation is
            // -70. Nothing happens while the forward arrow is showing, so only one arrow moves at
            // a time.
            arrowBackView.setTranslationX(-arrowBackView.getMeasuredWidth() + x);
        }
    }

    @Override
    public void onSwipeForward(float y) {
        if (!arrowBackView.isShown()) {
            arrowForwardView.setVisibility(View.VISIBLE);
            // Puts the forward arrow's left edge y pixels in from the right edge: with a screen
            // 1080 wide and y = 100 the translation is 980.
            arrowForwardView.setTranslationX(AppConfig.screenWidth - y);
        }
    }

    @Override
    public void onGestureDown(float mTouchStartX, float touchStartY) {
        this.touchStartX = mTouchStartX;
    }

    @Override
    public void onGestureUp(float x, float y) {
        // Only the values 1 and 2 are handled; with any other value the release leaves the arrows
        // where they are.
        int type = ConfigManager.getInstance().getSlidingBackForward();

        if (type == 1) {
            handleBackSwipe(x);
        } else if (type == 2) {
            handleForwardSwipe(x);
        }
    }


    /** 从屏幕边缘开始的滑动 */
    private void handleBackSwipe(float x) {
        // A gesture counts as back or forward only if it started within swipeEdgeWidth pixels of
        // the left or right edge.
        final boolean isSwipeBack = touchStartX < AppConfig.swipeEdgeWidth;
        final boolean isSwipeForward = AppConfig.screenWidth - touchStartX < AppConfig.swipeEdgeWidth;
        if (isSwipeBack) {
            // If this arrow never became visible, for example because the other arrow was active,
            // the release does nothing.
            if (!arrowBackView.isShown()) {
                return;
            }
            // Releasing within statusBarHeight pixels of the left edge cancels; anything further
            // to the right navigates back.
            if (x < AppConfig.statusBarHeight) {
                animateBackCancel(x);
            } else {
                animateBackNavigate(x);
                logEvent("a51");
            }
        } else if (isSwipeForward) {
            if (!arrowForwardView.isShown()) {
                return;
            }
            // Mirrors the back case: releasing within statusBarHeight pixels of the right edge
            // cancels.
            if (AppConfig.screenWidth - x < AppConfig.statusBarHeight) {
                animateForwardCancel(x);
            } else {
                animateForwardNavigate(x);
                logEvent("a50");
            }
        }
    }

    private void handleForwardSwipe(float x) {
        // In this mode the visible arrow alone decides the direction, whatever edge the touch
        // started from.
        final boolean isSwipeBack = arrowBackView.isShown();
        final boolean isSwipeForward = arrowForwardView.isShown();
        if (isSwipeBack) {
            // Navigation needs travel beyond statusBarHeight in the arrow's direction: a start at
            // 10 and a release at 200 with statusBarHeight 60 gives 190 > 60, so the page goes
            // back.
            if (x > touchStartX && x - touchStartX > AppConfig.statusBarHeight) {
                animateBackNavigate(x);
                logEvent("a53");
            } else {
                animateBackCancel(x);
            }
        } else if (isSwipeForward) {
            if (touchStartX > x && touchStartX - x > AppConfig.statusBarHeight) {
                animateForwardNavigate(x);
                logEvent("a52");
            } else {
                animateForwardCancel(x);
            }
        }
    }

    private void animateBackCancel(float x) {
        // Scales the time by how far the arrow has been pulled out: x = 60 with an arrow 120 wide
        // gives 60 * 400 / 120 = 200 ms.
        long duration = (long) (x * BASE_ANIM_DURATION / arrowBackView.getMeasuredWidth());
        if (duration <= 0) {
            duration = 100L;
        }
        arrowBackView.animate().translationX(-arrowBackView.getMeasuredWidth()).setDuration(duration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Parks and hides the arrow when the slide ends, so the next swipe starts
                        // from the hidden position.
                        arrowBackView.setTranslationX(-arrowBackView.getMeasuredWidth());
                        arrowBackView.setVisibility(View.GONE);
                    }
                });

    }

    private void animateBackNavigate(float x) {
        // Scales the time by the screen width still to cross: x = 270 on a screen 1080 wide gives
        // 810 * 400 / 1080 = 300 ms.
        long duration = (long) ((AppConfig.screenWidth - x) * BASE_ANIM_DURATION / AppConfig.screenWidth);
        if (duration <= 0) {
            duration = 100L;
        }/** 页后退 */
        arrowBackView.animate().translationX(AppConfig.screenWidth).setDuration(duration).setListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        arrowBackView.setTranslationX(-arrowBackView.getMeasuredWidth());
                        arrowBackView.setVisibility(View.GONE);
                        // Navigation waits until the arrow has left the screen, and the refresh
                        // notice is sent only after goBack.
                        TabViewManager.getInstance().goBack();
                        showBottomTipOnce();
                        hideKeyboard();
                        ConfigManager.getInstance().notifyAdToast(false);
                        ConfigManager.getInstance().notifyRefresh();
                    }
                });

    }

    private void animateForwardCancel(float x) {
        // Scales the time by the distance from x to the right edge, the way the forward arrow
        // retreats.
        long duration = (long) ((AppConfig.screenWidth - x) * BASE_ANIM_DURATION / AppConfig.screenWidth);
        if (duration <= 0) {
            duration = 100L;
        }
        arrowForwardView.animate().translationX(AppConfig.screenWidth + arrowForwardView.getMeasuredWidth()).setDuration(
                duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After a cancel, the forward arrow is parked at screenWidth, its left edge on the
                // right screen edge.
                arrowForwardView.setTranslationX(AppConfig.screenWidth);
                arrowForwardView.setVisibility(View.GONE);
            }
        });
    }

    private void animateForwardNavigate(float x) {
        // Scales the time by x, the distance left to the left edge: x = 540 on a screen 1080 wide
        // gives 200 ms.
        long duration = (long) (x * BASE_ANIM_DURATION / AppConfig.screenWidth);
        if (duration <= 0) {
            duration = 100L;
        }/** 页前进 */
        // The forward arrow leaves past the left edge, the opposite way to the back arrow.
        arrowForwardView.animate().translationX(-arrowForwardView.getMeasuredWidth()).setDuration(duration)
                .setListener(new AnimatorListenerAdapter() {
                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     arrowForwardView.setTranslationX(AppConfig.screenWidth);
                                     arrowForwardView.setVisibility(View.GONE);
                                     TabViewManager.getInstance().goForward();
                                     showBottomTipOnce();
                                     hideKeyboard();
                                     ConfigManager.getInstance().notifyAdToast(false);
                                     ConfigManager.getInstance().notifyRefresh();
                                 }
                             }
                );
    }

    /**
     * 预先测量视图以获取其宽度
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params is measured as match-parent width and wrap-content height.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // A parent spec of 0 is UNSPECIFIED mode, so a fixed width is measured exactly, and wrap
        // or match widths are measured at the view's own natural size.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int height = lp.height;
        int childHeightSpec;
        // A positive fixed height is measured exactly; any other value lets the view choose its
        // own height.
        if (height > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /** hide keyboard */
    private void hideKeyboard() {
        InputMethodManager systemService = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The arrow's window token identifies the activity window, so the keyboard is closed
        // whichever view holds focus.
        systemService.hideSoftInputFromWindow(arrowBackView.getWindowToken(), 0);
    }

    private void logEvent(String event) {
        StatisticsReporter.onEvent(event);
    }

    private void showBottomTipOnce() {
        // AppConfig.slideTipShown is set only after the tip is added, so later navigations in the
        // same process do not stack another tip view.
        if (!AppConfig.slideTipShown) {
            // Stores the shown state through ConfigManager, while the static flag set below guards
            // the rest of this process.
            ConfigManager.getInstance().markSlideGuideShown();
            showBottomTip();
            AppConfig.slideTipShown = true;
        }
    }

    private void showBottomTip() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                , RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so layout params are set by hand before the view is added to
        // the container.
        bottomTipView = LayoutInflater.from(activity).inflate(R.layout.view_bottom_tip, null);
        bottomTipView.setLayoutParams(layoutParams);
        tipText = bottomTipView.findViewById(R.id.tv_bottom_tip);
        settingText = bottomTipView.findViewById(R.id.tv_bottom_tip_setting);
        closeView = bottomTipView.findViewById(R.id.tv_bottom_tip_close);
        settingText.setOnClickListener(this);
        closeView.setOnClickListener(this);
        bottomTipContainer.addView(bottomTipView);
        bottomTipContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_bottom_tip_setting:
                // Both buttons remove the tip and hide its container; the settings button also
                // opens SettingActivity with a custom action string and the usual slide.
                bottomTipContainer.removeView(bottomTipView);
                bottomTipContainer.setVisibility(View.GONE);
                Intent intent = new Intent(activity, SettingActivity.class);
                intent.setAction("com.ellelio.browser.ACTION_EMPHASIZE_SLIDING");
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
                break;
            case R.id.tv_bottom_tip_close:
                bottomTipContainer.removeView(bottomTipView);
                bottomTipContainer.setVisibility(View.GONE);
                break;
        }
    }
}
