/*
 * Shows one row of a tab list, with the tab's screenshot and title, a close button and a
 * horizontal swipe to dismiss the row. On a touch down, the row records the start point and the
 * width and obtains a VelocityTracker. A move that passes the touch slop horizontally while
 * staying inside it vertically starts a drag, which slides rootView and fades it. On release, the
 * row either animates off or springs back. Both the swipe-off and the close button call
 * listener.onPageAdded once the animation ends. A release within the slop on both axes calls
 * listener.onPageRemoved, so bind must set the listener before any gesture ends.
 */
package com.ellelio.browser.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ellelio.browser.R;
import com.ellelio.browser.appstate.AppConfig;
import com.ellelio.browser.manager.TabViewManager;
import com.ellelio.browser.tabview.BrowserTab;
import com.ellelio.browser.utils.DensityUtils;

public class TabPage extends RelativeLayout implements View.OnClickListener {

    private ImageView screenshotView;
    private TextView describeView;
    private BrowserTab tabItem;
    private View closeButton;
    private View rootView;
    private TabPageListener listener;
    private View lineView;
    /**
     * Thumbnail width in dp; its height follows from the aspect ratio passed to bind or
     * updateThumbnail.
     */
    private static final int THUMBNAIL_WIDTH_DP = 125;
    private float downX;
    private float downY;
    /**
     * Shortened after each swipe-off and used again by the close button; the spring-back branch of
     * handleUp resets it to DEFAULT_ANIM_DURATION.
     */
    protected int animDuration = DEFAULT_ANIM_DURATION;
    private static final int DEFAULT_ANIM_DURATION = 300;
    /**
     * Taken at touch down and used as the reference for both the fade and the one-third dismiss
     * threshold.
     */
    private int viewWidth;

    /**
     * Obtained fresh at each down, and recycled and nulled by handleUp or resetSwipe; while it is
     * null, handleMove leaves the event to the superclass.
     */
    private VelocityTracker velocityTracker;
    private int minVelocity, maxVelocity;
    /**
     * Once it is set during a gesture, it stays true until up or cancel, even if the finger later
     * moves vertically.
     */
    private boolean dragging;

    public TabPage(Context context) {
        this(context, null);
    }

    public TabPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minVelocity = configuration.getScaledMinimumFlingVelocity();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
        initViews();

    }

    /**
     * Starts a gesture; handleMove and handleUp measure every delta from downX and downY.
     */
    private void handleDown(MotionEvent event) {
        downX = event.getX();
        downY = event.getY();
        viewWidth = getWidth();

        velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
    }

    private boolean handleMove(MotionEvent event) {
        // With no tracker, no down was handled here, so the event goes to the default handling.
        if (velocityTracker == null) {
            return super.onTouchEvent(event);
        }
        velocityTracker.addMovement(event);
        //计算横纵坐标移动距离
        float deltaX = event.getX() - downX;
        float deltaY = event.getY() - downY;
        // Example with a slop of 8: dx 20 and dy 3 start a drag; dx 20 and dy 10 do not.
        if (Math.abs(deltaX) > AppConfig.touchSlop && Math.abs(deltaY) < AppConfig.touchSlop) { //横向滑动
            dragging = true;

            // The copied event carries ACTION_CANCEL plus the pointer index. It goes straight to
            // super, which cancels the press and long-press state.
            MotionEvent ev = MotionEvent.obtain(event);
            ev.setAction(MotionEvent.ACTION_CANCEL | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
            super.onTouchEvent(ev);
        }

        if (dragging) {
            // Keeps a scrolling parent from taking over the gesture while the row is being
            // dragged.
            getParent().requestDisallowInterceptTouchEvent(true);
            rootView.setTranslationX(deltaX);
            // The fade reaches 0 at half the width; with a viewWidth of 600 and dx 150, alpha = 1
            // - 300/600 = 0.5, and the clamp keeps it within 0..1.
            rootView.setAlpha(Math.max(0, Math.min(1, 1 - Math.abs(deltaX) * 2.0f / viewWidth)));
            return true;
        } else {
            getParent().requestDisallowInterceptTouchEvent(false);
            rootView.setTranslationX(0);
            rootView.setAlpha(1);
            return super.onTouchEvent(event);
        }
    }

    private void handleUp(MotionEvent event) {
        //计算横纵坐标移动距离
        float deltaX = event.getX() - downX;
        float deltaY = event.getY() - downY;
        // A tap within the slop on both axes, or an up with no tracker, resets the row and reports
        // onPageRemoved instead of animating.
        if (velocityTracker == null || (Math.abs(deltaX) < AppConfig.touchSlop && Math.abs(deltaY) < AppConfig.touchSlop)) {
            resetSwipe();
            listener.onPageRemoved(this);
            return;
        }

        boolean shouldAdd;
        boolean pastLeft;

        // Units of 1000 give velocity in pixels per second, which matches the system fling limits.
        velocityTracker.computeCurrentVelocity(1000);
        float xVelocity = Math.abs(velocityTracker.getXVelocity());
        float yVelocity = Math.abs(velocityTracker.getYVelocity());

        // The integer division sets the distance threshold; with a viewWidth of 900, a drag of
        // -320 passes 300 and the row slides off to the left, at -viewWidth.
        if (Math.abs(deltaX) > viewWidth / 3) {
            shouldAdd = true;
            pastLeft = deltaX > 0;
        } else if (minVelocity <= xVelocity && xVelocity <= maxVelocity && yVelocity < xVelocity) {
            shouldAdd = true;
            pastLeft = velocityTracker.getXVelocity() > 0;
        } else {
            shouldAdd = false;
            // we can use left or right here since it will be ignored
            pastLeft = false;
        }

        if (shouldAdd) {
            // Scales the remaining time by the distance still to cover; a width of 900, a drag of
            // 450 and a duration of 300 give 450/900 × 300 = 150 ms.
            animDuration = Math.max(0, (int) ((getWidth() - Math.abs(deltaX)) / getWidth() * animDuration));
            rootView.animate()
                    .translationX(pastLeft ? viewWidth : -viewWidth)
                    .alpha(0)
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onPageAdded(TabPage.this);
                            }
                        }
                    });
        } else {
            // Short drags and slow flings spring back over the full default duration.
            animDuration = DEFAULT_ANIM_DURATION;
            rootView.animate()
                    .translationX(0)
                    .alpha(1)
                    .setDuration(animDuration)
                    .setListener(null);
        }

        // Frees the tracker so the next gesture starts with a new one from handleDown.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
    }

    /** Drops the velocity tracker and puts the row back in place, at full opacity. */
    private void resetSwipe() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
        rootView.setTranslationX(0);
        rootView.setAlpha(1);
    }

    /**
     * Inflates the row layout into this view and sends close-button clicks to onClick.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_multi_window, this);
        screenshotView = findViewById(R.id.screen_shot);
        describeView = findViewById(R.id.tv_describe);
        closeButton = findViewById(R.id.close);
        rootView = findViewById(R.id.multiwindow_root);
        lineView = findViewById(R.id.multi_tab_line);
        closeButton.setOnClickListener(this);


    }

    /**
     * Reads the screenshot from the tab set by bind, so bind must come first. A missing or
     * recycled bitmap shows the launcher icon, and the layout size stays as it was.
     */
    public void updateThumbnail(float aspectRatio) {
        Bitmap bitmap = tabItem.getScreenshot();
        if (bitmap == null || bitmap.isRecycled()) {
            screenshotView.setImageResource(R.drawable.ic_launcher);
        } else {
            Bitmap currentThumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            screenshotView.setImageBitmap(currentThumbnail);
            RelativeLayout.LayoutParams params = (LayoutParams) screenshotView.getLayoutParams();
            params.width = DensityUtils.dp2px(getContext(), THUMBNAIL_WIDTH_DP);
            // Height = aspect ratio × width; for example, 250 px wide at an aspect ratio of 1.6
            // gives 400 px.
            params.height = (int) (aspectRatio * params.width);
            screenshotView.setLayoutParams(params);
        }
    }

    /**
     * A null tab shows the placeholder icon. A null or empty title leaves the title view
     * unchanged, and the row's background is then set from whether this is the current tab.
     */
    public void bind(BrowserTab tab, TabPageListener listener, float aspectRatio, boolean isIncognito) {
        tabItem = tab;
        this.listener = listener;
        String title = null;
        Bitmap bitmap = null;

        if (tab != null) {
            title = tab.getTitle();
            bitmap = tab.getScreenshot();
        }

        if (bitmap == null || bitmap.isRecycled()) {
            screenshotView.setImageResource(R.drawable.ic_launcher);
        } else {
            Bitmap currentThumbnail = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            screenshotView.setImageBitmap(currentThumbnail);
            RelativeLayout.LayoutParams params = (LayoutParams) screenshotView.getLayoutParams();
            params.width = DensityUtils.dp2px(getContext(), THUMBNAIL_WIDTH_DP);
            params.height = (int) (aspectRatio * params.width);
            screenshotView.setLayoutParams(params);
        }

        //set title
        if (!TextUtils.isEmpty(title)) {
            describeView.setText(title);
        }
        updateBackground();
    }

    /**
     * Returns 0 while no tab is bound.
     */
    public Integer getTabId() {
        if (tabItem != null) {
            return tabItem.getId();
        }
        return 0;
    }

    public void updateBackground() {
        // Only the row whose id matches the current tab gets the framed background; every other
        // row gets a transparent one.
        if (getTabId().intValue() == TabViewManager.getInstance().getCurrentTabId()) {
            // setBackground exists from API 16 on, so earlier versions use setBackgroundDrawable.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                screenshotView.setBackgroundDrawable(screenshotView.getResources().getDrawable(
                        R.drawable.screen_shot_bg));
            } else {
                screenshotView.setBackground(screenshotView.getResources().getDrawable(
                        R.drawable.screen_shot_bg));
            }
        } else {
            screenshotView.setBackgroundColor(getContext().getResources().getColor(
                    android.R.color.transparent));
        }
    }

    @Override
    public void onClick(View v) {

        // Slides the row right by its full width and fades it, then reports through the same
        // onPageAdded callback that a swipe-off uses.
        if (v.getId() == R.id.close) {
            rootView.animate()
                    .translationX(getWidth())
                    .alpha(0)
                    .setDuration(animDuration)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (listener != null) {
                                listener.onPageAdded(TabPage.this);
                            }
                        }
                    });
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Compares the raw action, so pointer actions fall to super. Returning
        // true on down keeps the rest of the gesture here.
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                handleDown(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                return handleMove(ev);
            // After handleUp, the event still goes to the superclass, so its click handling on
            // release runs as well.
            case MotionEvent.ACTION_UP:
                handleUp(ev);
                break;
            // A cancelled gesture puts the row back and frees the tracker without notifying the
            // listener.
            case MotionEvent.ACTION_CANCEL:
                resetSwipe();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }


}
