package com.ellelio.browser.utils;

import android.graphics.Bitmap;

public class BitmapUtils {

    /** Recycles the bitmap unless it is null or already recycled. */
    public static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
