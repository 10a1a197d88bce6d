/*
 * Callback that reports a brush's new size as a float or its new type as an int.
 */
package com.ellelio.browser.cropedit;

public interface BrushListener {
    void onSizeChanged(float size);

    void onTypeChanged(int type);
}
