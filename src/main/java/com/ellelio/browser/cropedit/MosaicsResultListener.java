/*
 * Callback that MosaicsView uses: the confirmed bitmap goes to onResult, and a cancel goes to
 * onCancel.
 */
package com.ellelio.browser.cropedit;

import android.graphics.Bitmap;

public interface MosaicsResultListener {
    void onResult(Bitmap result);

    void onCancel();
}
