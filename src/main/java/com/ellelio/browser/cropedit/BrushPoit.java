package com.ellelio.browser.cropedit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellelio.browser.R;

/**
 * 画笔预览：按当前颜色和大小画一个圆点，大小不超过控件
 */
public class BrushPoit extends View {
    private final Paint paint = new Paint();
    private float size;

    public BrushPoit(Context context) {
        this(context, null);
    }

    public BrushPoit(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.color_box_item_7));
        size = 14.5f;
    }

    public int getColor() {
        return paint.getColor();
    }

    public float getSize() {
        return size;
    }

    /**
     * This does not redraw; callers follow it with postInvalidate.
     */
    public void setColor(int color) {
        paint.setColor(color);
    }

    /**
     * size is the stroke width; it is the dot's diameter.
     */
    public void setSize(float size) {
        this.size = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(size / 2, Math.min(getWidth(), getHeight()) / 2f);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
