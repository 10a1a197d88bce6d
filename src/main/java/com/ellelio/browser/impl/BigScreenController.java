/*
 * Switches a three-pane layout between the middle pane and a left or right side pane by rewriting
 * each pane's LinearLayout width and weight. attach must come first, because every other method
 * uses the activity and the views it stores. animateTo posts work to the UI thread. There it
 * records the new state, sets interim widths and weights, and then either runs a newly built
 * StretchAnimation on the target pane or sets that pane's final width at once. expand sets the
 * final widths for the current state without animation.
 */
package com.ellelio.browser.impl;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import com.ellelio.browser.listener.SheetController;
import com.ellelio.browser.manager.ThreadManager;
import com.ellelio.browser.utils.DensityUtils;
import com.ellelio.browser.utils.LogUtil;
import com.ellelio.browser.view.StretchAnimation;

public class BigScreenController implements SheetController {

    // 0 = middle, 1 = left, 2 = right
    private int state = 0;

    private View rightView;
    private View middleView;
    private View leftView;
    private Activity activity;
    private int sideWidth;
    private int screenWidth;
    private static final int SIDEBAR_WIDTH_DP = 280;
    private StretchAnimation stretchAnimation;
    private static final String TAG = "BigScreenAnimation";


    /**
     * The weight is always written, but the width only when apply is true, so passing false keeps
     * the pane's current width. The cast fails unless the pane's params are LinearLayout params.
     */
    private void applyLayoutParams(View view, boolean apply, int width, float weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (apply) params.width = width;
        params.weight = weight;
        view.setLayoutParams(params);
    }


    private void startStretch(View toShow) {
        // Any exception from the animation is logged and not rethrown, so the state change that
        // led here still completes.
        try {
            stretchAnimation.startAnimation(toShow);
        } catch (Exception e){
            LogUtil.logException(e);
        }
    }


    private void setWeightAndWidth(View target, int width, int weight) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) target.getLayoutParams();
        params.weight = weight;
        params.width = width;
        target.setLayoutParams(params);
    }

    private void switchView(View view, int targetWidth, int targetWeight, boolean needAnimation) {
        // The pane animates only when it is currently shown and the caller asked for animation.
        // Otherwise it gets targetWidth at once, with weight 0, so it takes exactly that width.
        if (view.isShown() && needAnimation) {
            startStretch(view);
        } else {
            setWeightAndWidth(view, targetWidth, 0);
        }
    }

    /**
     * Replaces the shared animation used by the next startStretch. Side panes get the longer
     * duration argument (300) with a mild overshoot, and the middle pane gets 200. If construction
     * throws, the previous animation stays.
     */
    private void createAnimation(final int start, int end, boolean overShoot) {
        try {
            if (overShoot){
                stretchAnimation = new StretchAnimation(start, end, StretchAnimation.TYPE.horizontal, 300);
                stretchAnimation.setInterpolator(new OvershootInterpolator(1.0f));
            } else {
                stretchAnimation = new StretchAnimation(start, end, StretchAnimation.TYPE.horizontal, 200);
            }
        } catch (Exception e){
            LogUtil.logException(e);
        }
    }


    private void measureScreen() {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        int sideBarWidth = DensityUtils.dp2px(activity, SIDEBAR_WIDTH_DP);
        // For example, on a 1080-pixel-wide screen where dp2px returns 840 for 280 dp, sideWidth
        // is 240.
        sideWidth = screenWidth - sideBarWidth;
    }

    private void layoutLeftToMiddle() {
        applyLayoutParams(rightView, true, 0, 0);
        applyLayoutParams(leftView, true, 0, 1);
        // Pins the middle pane at its current measured width and gives the free space to the left
        // pane through weight 1, until switchView sets the middle's final width.
        applyLayoutParams(middleView, true, middleView.getWidth(), 0);


    }

    /**
     * Matches layoutRightState: both side panes drop to width 0, and the middle keeps its width
     * but takes weight 1 until switchView widens the chosen side pane.
     */
    private void layoutLeftState() {
        applyLayoutParams(rightView, true, 0, 0);
        applyLayoutParams(leftView, true, 0, 0);
        applyLayoutParams(middleView, false, 0, 1);
    }

    private void layoutRightState() {
        applyLayoutParams(rightView, true, 0, 0);
        applyLayoutParams(leftView, true, 0, 0);
        applyLayoutParams(middleView, false, 0, 1);
    }

    private void layoutRightToMiddle() {
        applyLayoutParams(rightView, false, 0, 1);
        applyLayoutParams(leftView, true, 0, 0);
        applyLayoutParams(middleView, true, middleView.getWidth(), 0);
    }

    @Override
    public void expand() {
        measureScreen();
        // In a side state, that pane gets sideWidth and the middle fills the rest through weight
        // 1. In the middle state, the middle gets the full screen width and both sides get 0.
        if (state == 2) {
            applyLayoutParams(rightView, true, sideWidth, 0);
            applyLayoutParams(middleView, false, 0, 1);
            applyLayoutParams(leftView, true, 0, 0);
        } else if (state == 1) {
            applyLayoutParams(rightView, true, 0, 0);
            applyLayoutParams(middleView, false, 0, 1);
            applyLayoutParams(leftView, true, sideWidth, 0);
        } else if (state == 0) {
            applyLayoutParams(rightView, true, 0, 0);
            applyLayoutParams(middleView, true, screenWidth, 0);
            applyLayoutParams(leftView, true, 0, 0);
        }
    }

    @Override
    public void setState(int state) {
        animateTo(state, true);
    }

    @Override
    public void attach(Activity activity, View right, View middle, View left) {
        this.activity = activity;
        this.rightView = right;
        this.middleView = middle;
        this.leftView = left;
        measureScreen();
    }

    @Override
    public void animateTo(final int state, final boolean needAnim) {
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 1: // left
                        // A request for the state that is already active does nothing, so repeated
                        // calls never restart the animation.
                        if (BigScreenController.this.state == 1) {
                            break;
                        }
                        BigScreenController.this.state = 1;
                        createAnimation(sideWidth, 0, true);
                        layoutLeftState();
                        switchView(leftView, sideWidth, 0, needAnim);
                        LogUtil.logWarn(TAG, "STATE_LEFT");
                        break;
                    case 0: // middle
                        if (BigScreenController.this.state == 0) {
                            break;
                        }
                        // The interim layout depends on the old state, so it must run before state
                        // is overwritten below.
                        if (BigScreenController.this.state == 2) {
                            layoutRightToMiddle();
                        } else {
                            layoutLeftToMiddle();
                        }
                        BigScreenController.this.state = 0;
                        createAnimation(screenWidth, 0, false);
                        switchView(middleView, screenWidth, 0, needAnim);
                        LogUtil.logWarn(TAG, "STATE_MIDDLE");
                        break;
                    case 2: // right
                        if (BigScreenController.this.state == 2) {
                            break;
                        }
                        BigScreenController.this.state = 2;
                        createAnimation(sideWidth, 0, true);
                        layoutRightState();
                        switchView(rightView, sideWidth, 0, needAnim);
                        LogUtil.logWarn(TAG, "STATE_RIGHT");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setDraggable(boolean draggable) {
        //do nothing
    }
}
