package com.ellelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for a view: while pressed, a translucent circle of the given colour grows from
 * the touch point; clicks and long clicks are handed to the TouchCallback.
 */
public class MaterialBackgroundDetector {

    public interface TouchCallback {
        void onLongPressed();

        void onClicked();
    }

    private final View target;
    private final TouchCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX;
    private float touchY;
    private float radius;
    private float maxRadius;
    private boolean pressed;

    public MaterialBackgroundDetector(Context context, View target, TouchCallback callback, int color) {
        this.target = target;
        this.callback = callback;
        paint.setColor(Color.argb(0x30, Color.red(color), Color.green(color), Color.blue(color)));
    }

    public void draw(Canvas canvas) {
        if (pressed && radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }

    public void onSizeChanged(int width, int height) {
        maxRadius = (float) Math.hypot(width, height);
    }

    /** superResult is the target's own handling of the event, returned unless a press starts. */
    public boolean onTouchEvent(MotionEvent event, boolean superResult) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                touchX = event.getX();
                touchY = event.getY();
                radius = maxRadius / 4;
                target.invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                radius = Math.min(maxRadius, radius + maxRadius / 20);
                target.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                radius = 0;
                target.invalidate();
                break;
            default:
                break;
        }
        return superResult;
    }

    public boolean handlePerformClick() {
        callback.onClicked();
        return true;
    }

    public boolean handlePerformLongClick() {
        callback.onLongPressed();
        return true;
    }
}
