/*
 * Callback that receives an edited Bitmap when editing finishes, or a cancel.
 */
package com.ellelio.browser.cropedit;

import android.graphics.Bitmap;

public interface MosaicsEditListener {
    void onResult(Bitmap result);

    void onCancel();
}
