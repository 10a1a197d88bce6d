/*
 * A text view that counts down whole seconds and shows the number followed by a suffix, such as
 * "3s跳过", and then the suffix alone at zero. It can also draw its own rounded background as an
 * outline or a fill. start(durationMillis) builds a ValueAnimator from countdownSeconds to 0 that
 * rewrites the text on each change of the integer and calls the end listener at zero. stop cancels
 * and discards the animator, and detaching from the window calls stop. The setters return this for
 * chaining.
 */
package com.ellelio.browser.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

public class CountdownView extends AppCompatTextView {

    private Paint paint;
    /**
     * This field is static, so setSeconds on any instance changes it for every
     * CountdownView.
     */
    private static int countdownSeconds = 5;
    /**
     * At zero, getShouldShowText drops the first character of this suffix, so the suffix should
     * have at least one character.
     */
    private String skipText = "s跳过";
    /**
     * remaining time.
     */
    private int remaining = 0;
    //背景属性
    private int bgColor = Color.GRAY;
    /**
     * Kept in dp and converted to pixels when drawn. Drawing can overwrite it with a clamped
     * value.
     */
    private int cornerRadius = 10;
    private BgStyle bgStyle = BgStyle.CLEAR;
    private int viewWidth, viewHeight;

    private ValueAnimator animator;
    private OnCountdownEndListener finishListener;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //init Paint
        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * The result is truncated, e.g. 10 dp at density 2.75 gives 27 px.
     */
    private static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * With remaining 3 and suffix "s跳过" this gives "3s跳过". At 0 substring(1) gives "跳过".
     */
    private String getShouldShowText() {
        if (remaining != 0) {
            return String.valueOf(remaining) + skipText;
        } else {
            return skipText.substring(1);
        }
    }

    /**
     * 设置背景颜色<br/>
     */
    public CountdownView setBgColor(int c) {
        bgColor = c;
        invalidate();
        return this;
    }
    public CountdownView setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
        return this;
    }

    /**
     * 设置背景样式，目前有填充和线条背景
     */
    public CountdownView setBgStyle(BgStyle style) {
        bgStyle = style;
        invalidate();
        return this;
    }

    public enum BgStyle {
        LINE, FILL, CLEAR
    }

    /**
     * Does not invalidate; the new suffix shows with the next countdown tick.
     */
    public CountdownView setSuffixText(String str) {
        skipText = str;
        return this;
    }

    public CountdownView setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.finishListener = listener;
        return this;
    }

    /**
     * Only an animator built after this call uses the new value, since a running one keeps its
     * range.
     */
    public CountdownView setSeconds(int s) {
        countdownSeconds = s;
        return this;
    }

    @SuppressLint("NewApi")
    private void drawBackground(Canvas canvas) {

        // CLEAR returns before touching the background, so the view's own background stays in
        // place.
        switch (bgStyle) {
            case LINE:
                paint.setStyle(Paint.Style.STROKE);
                break;
            case FILL:
                paint.setStyle(Paint.Style.FILL);
                break;
            case CLEAR:
                default:
                return;
        }

        // 取消原有背景，由自身绘制
        setBackgroundResource(0);
        paint.setColor(bgColor);

        int shortSide = Math.min(viewWidth, viewHeight);

        // Clamps the stored radius to half the shorter side, and the field keeps the clamped
        // value. An 80 by 40 view limits it to 20.
        if (cornerRadius > shortSide >> 1) {
            cornerRadius = shortSide >> 1;
        }
        if (cornerRadius < 0) {
            cornerRadius = 0;
        }

        canvas.save();
        RectF rect = new RectF(0, 0, viewWidth, viewHeight);
        canvas.drawRoundRect(rect, dpToPx(getContext(), cornerRadius), dpToPx(getContext(), cornerRadius), paint);
        canvas.restore();
    }


    @Override
    protected void onDetachedFromWindow() {
        // Stops the animator before detaching so it no longer updates the text or calls the
        // listener.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is painted before super draws the text, so the text sits on top.
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for drawBackground; both stay 0 until the first layout.
        viewWidth = w;
        viewHeight = h;
    }

    /**
     * startTimer
     */
    private void startTimer(int durationMillis) {
        if (animator == null) {
            // The animator counts countdownSeconds down to 0 linearly. The listener acts only when
            // the integer changes, so the text updates once a second and onEnd fires once, at
            // 0. For example, 5 gives 5000 ms and the values 5, 4, 3, 2, 1, 0.
            animator = ValueAnimator.ofInt(countdownSeconds, 0);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int cur = (int) animation.getAnimatedValue();
                    // If countdownSeconds is 0, the only value equals the initial remaining, so
                    // the text is never set and onEnd is not called.
                    if (remaining != cur) {
                        remaining = cur;
                        setText(getShouldShowText());
                        if (remaining == 0 && finishListener != null) {
                            finishListener.onEnd(CountdownView.this);
                        }
                    }
                }
            });
            animator.setInterpolator(new LinearInterpolator());
        }

        // A second start while the countdown runs is ignored, along with its duration.
        if (animator.isRunning()) {
            return;
        }

        // The value range was fixed when the animator was built. stop() discards the animator, so
        // the next start() uses a changed countdownSeconds for the range.
        animator.setDuration(durationMillis);
        animator.start();
    }

    /**
     * 结束
     */
    public synchronized void stop() {
        if (animator != null) {
            // Update listeners are removed here, so a stopped countdown never calls onEnd.
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    /**
     * 开始
     */
    public synchronized void start(int durationMillis) {
        startTimer(durationMillis);
    }

    /**
     * Receives the view that reached zero.
     */
    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }
}
