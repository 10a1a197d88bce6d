/*
 * A RelativeLayout that applies only the bottom system window inset to its layout. It records the
 * left, top and right insets in an array, which callers read through getInsets, and zeroes them
 * before the platform handles the insets. fitSystemWindows and onApplyWindowInsets follow the same
 * rule for the two inset paths.
 */
package com.ellelio.browser.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

/**
 * 记录系统窗口的左、上、右边距，只把底部边距交给布局处理
 */
public class CustomInsetsRelativeLayout extends RelativeLayout {

    /**
     * Slots 0, 1 and 2 hold left, top and right. Slot 3 is never written and stays 0.
     */
    private int[] insets = new int[4];

    public CustomInsetsRelativeLayout(Context context) {
        super(context, null);
    }

    public CustomInsetsRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected final boolean fitSystemWindows(Rect r) {
        if (Build.VERSION.SDK_INT >= 19) {
            insets[0] = r.left;
            insets[1] = r.top;
            insets[2] = r.right;
            r.left = r.top = r.right = 0;
        }

        return super.fitSystemWindows(r);
    }

    /**
     * Returns the same array each time, and it is rewritten whenever insets arrive.
     */
    public final int[] getInsets() {
        return insets;
    }

    @TargetApi(20)
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            // Passes on only the bottom inset. Insets of left 0, top 63, right 0, bottom 126 reach
            // the layout as 0, 0, 0, 126.
            WindowInsets result = super.onApplyWindowInsets(insets.replaceSystemWindowInsets(0, 0, 0, insets.getSystemWindowInsetBottom()));

            this.insets[0] = insets.getSystemWindowInsetLeft();
            this.insets[1] = insets.getSystemWindowInsetTop();
            this.insets[2] = insets.getSystemWindowInsetRight();
            insets = result;
        }

        return insets;
    }
}
