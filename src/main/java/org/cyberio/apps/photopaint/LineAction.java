/*
 * Draws a straight anti-aliased segment in the action's color, from a fixed start point to the
 * latest point passed to updateEnd.
 */
package org.cyberio.apps.photopaint;

import android.graphics.Canvas;
import android.graphics.Paint;

class LineAction extends ActionPath {
    float startX, startY, endX, endY;
    int strokeWidth;

    /**
     * Leaves strokeWidth at 0, which Android draws as a hairline.
     */
    LineAction() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    @Override
    public void updateEnd(float currentEndX, float currentEndY) {
        endX = currentEndX;
        endY = currentEndY;
    }

    LineAction(float currentStartX, float currentStartY, int currentStrokeWidth,
               int currentColor) {
        super(currentColor);
        startX = currentStartX;
        startY = currentStartY;
        // The end begins at the start, so the line has zero length until updateEnd runs.
        endX = currentStartX;
        endY = currentStartY;
        strokeWidth = currentStrokeWidth;
    }
}
