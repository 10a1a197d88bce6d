package com.ellelio.browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * Bitmaps of views and screens, and decoding of drawable resources.
 */
public class BitmapLoader {

    /** Draws the view into a bitmap scaled by the given ratios; null when the view has no size. */
    public static Bitmap captureView(View view, float scaleX, float scaleY, Bitmap.Config config) {
        int w = (int) (view.getWidth() * scaleX);
        int h = (int) (view.getHeight() * scaleY);
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(scaleX, scaleY);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * A screenshot of the activity's window. Without the status bar the top inset (the visible
     * frame's top) is cut off; without the bottom bar, whatever lies below the visible frame.
     */
    public static Bitmap captureScreen(Activity activity, boolean withStatusBar, boolean withBottomBar) {
        View decor = activity.getWindow().getDecorView();
        Bitmap full = captureView(decor, 1f, 1f, Bitmap.Config.ARGB_8888);
        if (full == null || (withStatusBar && withBottomBar)) {
            return full;
        }
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        int top = withStatusBar ? 0 : Math.max(0, frame.top);
        int bottom = withBottomBar ? full.getHeight() : Math.min(full.getHeight(), frame.bottom);
        if (bottom <= top) {
            return full;
        }
        return Bitmap.createBitmap(full, 0, top, full.getWidth(), bottom - top);
    }

    public static Bitmap decodeResource(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
