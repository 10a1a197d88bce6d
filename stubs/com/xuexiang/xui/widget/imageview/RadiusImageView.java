// Stand-in for XUI (com.xuexiang.xui), which no registry serves: an image view that lays a mask
// colour over itself while pressed or selected.
package com.xuexiang.xui.widget.imageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RadiusImageView extends AppCompatImageView {
    private int selectedMaskColor = Color.TRANSPARENT;

    public RadiusImageView(Context context) {
        super(context);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadiusImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getSelectedMaskColor() {
        return selectedMaskColor;
    }

    public void setSelectedMaskColor(int selectedMaskColor) {
        if (this.selectedMaskColor != selectedMaskColor) {
            this.selectedMaskColor = selectedMaskColor;
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if ((isPressed() || isSelected()) && selectedMaskColor != Color.TRANSPARENT) {
            canvas.drawColor(selectedMaskColor);
        }
    }
}
