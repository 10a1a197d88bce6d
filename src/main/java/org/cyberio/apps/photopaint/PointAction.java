/*
 * Draws a single point in the action's color with a default Paint, whose stroke width 0 makes it a
 * one-pixel hairline point.
 */
package org.cyberio.apps.photopaint;

import android.graphics.Canvas;
import android.graphics.Paint;

class PointAction extends ActionPath {
    public float x, y;

    PointAction(float _x, float _y, int color) {
        super(color);
        this.x = _x;
        this.y = _y;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawPoint(x, y, paint);
    }
}
