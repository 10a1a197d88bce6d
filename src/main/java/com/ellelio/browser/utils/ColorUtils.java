package com.ellelio.browser.utils;

import android.graphics.Color;

/**
 * 颜色相关的工具类
 */
public class ColorUtils {
    /**
     * 从原有的颜色创建一个带透明度的颜色
     * @param color 原始的颜色值
     * @param alpha 透明度 范围 0 - 255
     * @return 带透明度的颜色
     */
    public static int withAlpha(int color, int alpha) {
        // Valid alpha is 0–255 inclusive. Only alpha changes, so withAlpha(0xFF112233, 128) gives
        // 0x80112233.
        if (alpha > 255 || alpha < 0) {
            throw new IllegalArgumentException("The alpha should be 0 - 100.");
        }
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
}
