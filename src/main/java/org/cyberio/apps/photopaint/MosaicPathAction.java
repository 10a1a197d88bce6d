package org.cyberio.apps.photopaint;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Mosaic stroke: clears the source along its path, so the pixelated copy drawn beneath it shows
 * through.
 */
public class MosaicPathAction extends ActionPath {
    private final Path path = new Path();
    private final float strokeWidth;

    public MosaicPathAction(float x, float y, float strokeWidth) {
        this.strokeWidth = strokeWidth;
        path.moveTo(x, y);
        path.lineTo(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, paint);
    }

    @Override
    public void updateEnd(float x, float y) {
        path.lineTo(x, y);
    }
}
