/*
 * An ImageView whose touch handling, click delivery and extra drawing go through a
 * MaterialBackgroundDetector, built with this view as both host and TouchCallback and a fixed
 * opaque black colour. onTouchEvent lets ImageView handle the event first and passes that result
 * to the detector, and performClick and performLongClick are handed to the detector too.
 * onSizeChanged keeps the detector's size current, and onDraw paints the detector over the image.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MaterialImageView extends ImageView implements MaterialBackgroundDetector.TouchCallback {

    private MaterialBackgroundDetector detector;

    public MaterialImageView(Context context) {
        super(context);
        initDetector(null, 0);
    }

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDetector(attrs,0);
    }

    public MaterialImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDetector(attrs,defStyle);
    }

    private void initDetector(AttributeSet attrs, int defStyle) {

        detector = new MaterialBackgroundDetector(getContext(), this, this, 0xFF000000);
    }


    @Override
    public void onLongPressed() {
        // Calls View's own performLongClick directly; calling the override below would hand the
        // event back to the detector.
        super.performLongClick();
    }

    @Override
    public void onClicked() {
        // Same reason as above: super skips the override, so the click listener runs without
        // re-entering the detector.
        super.performClick();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // In the layout editor only the image is drawn.
        if (isInEditMode()) {
            return;
        }
        detector.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        detector.onSizeChanged(w,h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = super.onTouchEvent(event);
        return detector.onTouchEvent(event, b);
    }

    @Override
    public boolean performClick() {
        return detector.handlePerformClick();
    }

    @Override
    public boolean performLongClick() {
        return detector.handlePerformLongClick();
    }
}
