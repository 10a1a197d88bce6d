/*
 * Draws a filled axis-aligned rectangle with one corner fixed at the start point and the opposite
 * corner following updateEnd.
 */
package org.cyberio.apps.photopaint;

import android.graphics.Canvas;
import android.graphics.Paint;

class FilledRectAction extends ActionPath {
    float left, top, right, bottom;
    int strokeWidth;

    FilledRectAction() {
        left = 0;
        top = 0;
        right = 0;
        bottom = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawRect(left, top, right, bottom, paint);
    }

    @Override
    public void updateEnd(float currentEndX, float currentEndY) {
        // Only the dragged corner moves; left and top stay at the start point.
        right = currentEndX;
        bottom = currentEndY;
    }

    FilledRectAction(float currentStartX, float currentStartY,
                     int currentStrokeWidth, int currentColor) {
        super(currentColor);
        left = currentStartX;
        top = currentStartY;
        // Right and bottom begin at the start point, so the rectangle is empty until the first
        // updateEnd.
        right = currentStartX;
        bottom = currentStartY;
        strokeWidth = currentStrokeWidth;
    }
}
