package com.ellelio.browser.cropedit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ellelio.browser.R;
import com.ellelio.browser.utils.DensityUtils;

import org.cyberio.apps.photopaint.PainterCanvas;

/**
 * 画笔颜色和粗细面板：一排颜色块和一个粗细滑条。选择会设置到画布上，并通知监听者更新预览
 */
public class ColorBoxView extends LinearLayout implements View.OnClickListener {
    private static final int[] COLORS = {R.color.color_box_item_1, R.color.color_box_item_2,
            R.color.color_box_item_3, R.color.color_box_item_4, R.color.color_box_item_5,
            R.color.color_box_item_6, R.color.color_box_item_7, R.color.color_box_item_8};
    /** Stroke widths the seek bar spans, in bitmap pixels. */
    private static final float MIN_SIZE = 4f;
    private static final float MAX_SIZE = 44f;

    private PainterCanvas canvas;
    private BrushListener listener;

    public ColorBoxView(Context context) {
        this(context, null);
    }

    public ColorBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout colorRow = new LinearLayout(context);
        int swatch = DensityUtils.dp2px(context, 30f);
        for (int colorId : COLORS) {
            View item = new View(context);
            item.setBackgroundColor(getResources().getColor(colorId));
            item.setTag(getResources().getColor(colorId));
            item.setOnClickListener(this);
            LayoutParams lp = new LayoutParams(0, swatch, 1f);
            lp.setMargins(4, 4, 4, 4);
            colorRow.addView(item, lp);
        }
        addView(colorRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        SeekBar sizeBar = new SeekBar(context);
        sizeBar.setMax((int) (MAX_SIZE - MIN_SIZE));
        sizeBar.setProgress((int) (14.5f - MIN_SIZE));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setBrushSize(MIN_SIZE + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBrushSize(MIN_SIZE + seekBar.getProgress());
            }
        });
        addView(sizeBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCanvas(PainterCanvas canvas) {
        this.canvas = canvas;
    }

    public void setIColorBoxChange(BrushListener listener) {
        this.listener = listener;
    }

    private void setBrushSize(float size) {
        if (canvas != null) {
            canvas.setPresetSize(size);
        }
        if (listener != null) {
            listener.onSizeChanged(size);
        }
    }

    @Override
    public void onClick(View v) {
        int color = (Integer) v.getTag();
        if (canvas != null) {
            canvas.setPresetColor(color);
        }
        if (listener != null) {
            listener.onTypeChanged(color);
        }
    }
}
