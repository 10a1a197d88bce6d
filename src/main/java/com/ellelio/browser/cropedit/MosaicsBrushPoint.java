/*
 * Draws a circular preview of the mosaic brush. onDraw decodes one of three pattern images by
 * type, crops it into a circle whose diameter is size percent of a 34 dp base, and centres it.
 * setType redraws at once, while setSize and setColor only store the value, so callers such as
 * MosaicsView follow setSize with postInvalidate.
 */
package com.ellelio.browser.cropedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ellelio.browser.ForEverApp;
import com.ellelio.browser.R;
import com.ellelio.browser.utils.BitmapUtils;
import com.ellelio.browser.utils.DensityUtils;

/**
 * 马赛克画笔预览，按当前类型和大小画出一个圆形的马赛克点
 */
public class MosaicsBrushPoint extends View {

    /**
     * These values match the ones MosaicsView.selectSize passes; onDraw treats anything other than
     * -1 or 0 as TYPE_MAX.
     */
    public static final int TYPE_MIN = -1;
    public static final int TYPE_MID = 0;
    public static final int TYPE_MAX = 1;

    private int type;

    private Paint paint;
    private int color;
    private float size;

    private int diameter;

    public MosaicsBrushPoint(Context context) {
        this(context, null);
    }

    public MosaicsBrushPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBrush();
    }

    /**
     * Fills an opaque circle, then draws the pattern with SRC_IN so it survives only inside that
     * circle. The pattern is shifted up and left by a fixed offset, and 5 px further for diameters
     * under 20.
     */
    private Bitmap createBrushBitmap(Bitmap original, int diameter) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Bitmap newBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        float left = -11.333333f - (diameter < 20 ? 5 : 0);
        float top = left;
        canvas.drawBitmap(original, left, top, paint);
        return newBitmap;
    }

    private void initBrush() {
        type = TYPE_MID;
        paint = new Paint();
        paint.setAntiAlias(true);
        size = 30;
        color = getResources().getColor(R.color.color_box_item_7);
        paint.setColor(color);

        diameter = DensityUtils.dp2px(ForEverApp.getInstance(), 34f);
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap;
        if (type == TYPE_MIN) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mosaics_min);
        } else if (type == TYPE_MID) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mosaics_mid);
        } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_mosaics_max);
        }

        // Size is a percentage of diameter: at a 102 px diameter and size 30 the brush is 30 px,
        // drawn at (102−30)/2 = 36. The product must truncate to at least 1, since createBitmap
        // rejects a zero width.
        Bitmap brushBitmap = createBrushBitmap(bitmap, (int) (diameter * size / 100f));
        canvas.drawBitmap(brushBitmap, (diameter - brushBitmap.getWidth()) / 2, (diameter - brushBitmap.getWidth()) / 2, paint);

        BitmapUtils.recycle(bitmap);
        BitmapUtils.recycle(brushBitmap);

    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }
}
