/*
 * Draws one bitmap scaled to a chosen width, rotated by an angle and shifted down by a vertical
 * offset. setBitmapData supplies the bitmap, width and offsets, and it must run before the first
 * draw because the scale divides by the bitmap's width. setRotateAngle stores a new angle and
 * triggers a redraw. onDraw rebuilds one reused matrix from these fields on every frame.
 */
package com.ellelio.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.ellelio.browser.utils.DensityUtils;

public class RotateView extends View {

    private Bitmap bitmap = null;
    private int offsetX = 0;
    private int offsetY = DensityUtils.dp2px(getContext(), 80);
    /**
     * 旋转角度
     */
    private float rotateAngle = 0;
    private float rotateWidth;
    private Matrix drawMatrix = new Matrix();

    public RotateView(Context context) {
        super(context, null);
    }

    public RotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Matrix computeMatrix(Matrix matrix, float rotateAngle, int offsetX, int offsetY) {
        matrix.reset();
        // Maps the bitmap's width onto rotateWidth; for example, a 1080 px bitmap with a width of
        // 270 gives a scale of 0.25 on both axes.
        float scale = rotateWidth / bitmap.getWidth();
        // The rotation is set first, around a fixed pivot, and the post calls apply after it, so
        // the view rotates, then scales, then moves down by offsetY.
        matrix.setRotate(rotateAngle, rotateWidth * 2, 500);
        matrix.postScale(scale, scale);
        matrix.postTranslate(0, offsetY);
        return matrix;
    }

    /**
     * 释放之前的bitmap
     */
    public void recycleBitmap() {

        if (bitmap != null) {
            bitmap.recycle();
        }

    }

    public void setBitmapData(int offsetX, int offsetY, int width, Bitmap bitmap) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.bitmap = bitmap;
        rotateWidth = width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawMatrix = computeMatrix(drawMatrix, rotateAngle, offsetX, offsetY);
        canvas.drawBitmap(bitmap, drawMatrix, null);
        super.onDraw(canvas);
    }

    /**
     * 设置旋转角度
     */
    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
        invalidate();

    }

}
