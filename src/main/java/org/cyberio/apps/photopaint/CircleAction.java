/*
 * Draws an outlined circle whose diameter runs from the fixed start point to the latest end point.
 * The circle grows as updateEnd is called during a drag, and draw uses the midpoint as center with
 * the radius that updateEnd caches.
 */
package org.cyberio.apps.photopaint;

import android.graphics.Canvas;
import android.graphics.Paint;

class CircleAction extends ActionPath {
    float startX, startY, endX, endY, radius;
    int strokeWidth;

    /**
     * Leaves strokeWidth at 0 and every coordinate at the origin.
     */
    CircleAction() {
        startX = 0;
        startY = 0;
        endX = 0;
        endY = 0;
        radius = 0;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawCircle((startX + endX) / 2, (startY + endY) / 2, radius,
                          paint);
    }

    @Override
    public void updateEnd(float currentEndX, float currentEndY) {
        endX = currentEndX;
        endY = currentEndY;

        // Half the start-to-end distance: start (0,0) and end (60,80) are 100 apart, giving radius
        // 50 around the center (30,40).
        radius = (float) (Math.sqrt((currentEndX - startX)
                                    * (currentEndX - startX) + (currentEndY - startY)
                                   * (currentEndY - startY)) / 2);
    }

    CircleAction(float currentStartX, float currentStartY, int currentStrokeWidth,
                 int currentColor) {
        super(currentColor);
        startX = currentStartX;
        startY = currentStartY;
        endX = currentStartX;
        endY = currentStartY;
        radius = 0;
        strokeWidth = currentStrokeWidth;
    }
}
