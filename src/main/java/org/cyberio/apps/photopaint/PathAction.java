/*
 * Draws a freehand stroke. The constructor starts a Path at the touch point and each updateEnd
 * appends a straight segment. draw renders it with round joins and caps, and a 30 px
 * CornerPathEffect rounds the corners between segments.
 */
package org.cyberio.apps.photopaint;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

class PathAction extends ActionPath {
    Path path;
    float strokeWidth;
    int mode;

    PathAction() {
        path = new Path();
        strokeWidth = 1;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setPathEffect(new CornerPathEffect(30));
        // Mode 2 adds a normal blur of radius 20, and mode 3 sets alpha 150 after setColor,
        // overriding the color's own alpha; other modes draw plain.
        switch (mode) {
        case 2:
            paint.setMaskFilter(new BlurMaskFilter(20, BlurMaskFilter.Blur.NORMAL));
            break;
        case 3:
            paint.setAlpha(150);
            break;
        }

        canvas.drawPath(path, paint);
    }

    @Override
    public void updateEnd(float currentEndX, float currentEndY) {
        path.lineTo(currentEndX, currentEndY);
    }

    PathAction(float currentX, float currentY, float currentStrokeWidth,
               int currentColor, int currentMode) {
        super(currentColor);
        path = new Path();
        strokeWidth = currentStrokeWidth;
        path.moveTo(currentX, currentY);
        // The zero-length segment gives a tap with no movement something to draw, which the round
        // cap renders as a dot.
        path.lineTo(currentX, currentY);
        mode = currentMode;
    }
}
