/*
 * Supplies a requested orientation along with preview and original bitmaps.
 */
package org.cyberio.apps.photopaint;

import android.graphics.Bitmap;

public interface BitmapSource {

    public int getRequestedOrientation();

    public Bitmap getPreviewBitmap();

    public Bitmap getOriginalBitmap();
}
