package com.ellelio.browser.listener;

import android.graphics.Bitmap;

/**
 * Shows a bitmap loaded for it, at the size it asks for.
 */
public interface ImageTarget {
    void setImage(Bitmap bitmap);

    int getImageWidth();

    int getImageHeight();
}
