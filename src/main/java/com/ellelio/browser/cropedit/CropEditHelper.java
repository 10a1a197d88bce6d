/*
 * Keeps one Bitmap in a static field for any caller to set, read or recycle.
 */
package com.ellelio.browser.cropedit;

import android.graphics.Bitmap;

/**
 * 静态持有一个 Bitmap 引用
 */

public class CropEditHelper {
    private static Bitmap bitmap;

    public static Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The field stays set after recycling, so getBitmap can still return the recycled bitmap.
     */
    public static void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void setBitmap(Bitmap bitmap) {
        CropEditHelper.bitmap = bitmap;
    }
}
